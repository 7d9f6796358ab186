/*
 * Namespaces a read-only value class for one country: its short name, display name, calling code
 * and whether phone registration is offered there.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * A country that an account can belong to.
 */
public class CountryCode {
    /**
     * Every field is final and set once by the constructor, so a bean cannot change after creation
     * and serializes with exactly those four values.
     */
    public static class CountryCodeBean implements Serializable {
        private final String shorthand;
        private final String countryName;
        private final String countryCode;
        private final boolean supportPhoneRegister;

        public CountryCodeBean(String shorthand, String countryName, String countryCode, boolean supportPhoneRegister) {
            this.shorthand = shorthand;
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.supportPhoneRegister = supportPhoneRegister;
        }

        public String getShorthand() {
            return shorthand;
        }

        public String getCountryName() {
            return countryName;
        }

        /** The calling code, digits without '+', e.g. "86". */
        public String getCountryCode() {
            return countryCode;
        }

        public boolean isSupportPhoneRegister() {
            return supportPhoneRegister;
        }
    }
}
