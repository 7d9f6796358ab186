/*
 * Builds one list of country beans from a fixed table and marks which ones may register by phone.
 * Lookups by calling code or by shorthand scan that list in table order. The singleton builds the
 * list once and shares it.
 */
package com.landalia.global;

import com.landalia.entity.CountryCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries the app offers, by shorthand, name and calling code.
 */
public class CountryCodeList {
    /**
     * Each row holds a shorthand, a name and a calling code, in the order the constructor passes
     * them.
     */
    private static final String[][] COUNTRIES = {
            {"AD", "Andorra", "376"}, {"AU", "Australia", "61"}, {"BR", "Brazil", "55"},
            {"CA", "Canada", "1"}, {"CN", "China", "86"}, {"DE", "Germany", "49"},
            {"ES", "Spain", "34"}, {"FR", "France", "33"}, {"GB", "United Kingdom", "44"},
            {"HK", "Hong Kong", "852"}, {"IN", "India", "91"}, {"IT", "Italy", "39"},
            {"JP", "Japan", "81"}, {"KR", "Korea", "82"}, {"RU", "Russia", "7"},
            {"US", "United States", "1"},
    };
    /** Calling codes where an account can be registered with a phone number. */
    private static final String PHONE_REGISTER_CODES = ",86,";

    private static CountryCodeList instance;
    private final List<CountryCode.CountryCodeBean> list = new ArrayList<CountryCode.CountryCodeBean>();

    private CountryCodeList() {
        for (String[] country : COUNTRIES) {
            // Wrapping the code in commas makes the match whole. For 86, ",86," is found; for 6,
            // ",6," would not match inside ",86,".
            list.add(new CountryCode.CountryCodeBean(country[0], country[1], country[2],
                    PHONE_REGISTER_CODES.contains("," + country[2] + ",")));
        }
    }

    public static synchronized CountryCodeList getInstance() {
        if (instance == null) {
            instance = new CountryCodeList();
        }
        return instance;
    }

    public List<CountryCode.CountryCodeBean> getList() {
        // Returns the shared list itself, so a change a caller makes is seen by every later
        // caller.
        return list;
    }

    /**
     * Builds a new list on each call. With the current table, only China (86) qualifies.
     */
    public List<CountryCode.CountryCodeBean> getSupportPhoneRegisterList() {
        List<CountryCode.CountryCodeBean> support = new ArrayList<CountryCode.CountryCodeBean>();
        for (CountryCode.CountryCodeBean bean : list) {
            if (bean.isSupportPhoneRegister()) {
                support.add(bean);
            }
        }
        return support;
    }

    /**
     * Canada and the United States share code 1, so the first row in the table, Canada, is
     * returned. A null code or an unknown code finds nothing and gives null.
     */
    public CountryCode.CountryCodeBean getCountryCodeInfoByCode(String code) {
        for (CountryCode.CountryCodeBean bean : list) {
            if (bean.getCountryCode().equals(code)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Matching is case-sensitive, so "us" finds nothing and gives null.
     */
    public CountryCode.CountryCodeBean getCountryCodeInfo(String shorthand) {
        for (CountryCode.CountryCodeBean bean : list) {
            if (bean.getShorthand().equals(shorthand)) {
                return bean;
            }
        }
        return null;
    }
}
