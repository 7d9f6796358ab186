/*
 * Turns a millisecond timestamp into a short label. Today and future times show as a clock time,
 * the day before shows as a "yesterday" string, the five days before that show as a weekday name,
 * and older times show as month-day, or as the year alone when the year differs. Every range is
 * measured from local midnight taken from getTimesmorning. The instance fields keep the last
 * formatter and result between calls, so one instance should not be shared across threads.
 */
package com.landalia.utils;

import com.landalia.global.MyApp;
import com.selrador.boqicamera.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * One hour is 3,600,000 ms and one day is 86,400,000 ms; both fit in an int.
     */
    private int hour = 1000 * 60 * 60;
    private int day = 24 * hour;
    private Long time = 28800l;
    private Long now = System.currentTimeMillis();
    private String pointText = "1970-01-01";
    private DateFormat df;
    private Date date;

    /**
     * 获取当天凌晨的时间
     */
    public static Long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond gives today's midnight in the default
        // time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取日期的星期几
     */
    public static String getWeekOfDate(Date date) {
        // Index 0 holds week7 because Calendar numbers Sunday as 1 and Saturday as 7.
        String[] weekDays = {MyApp.app.getResources().getString(R.string.week7)
                , MyApp.app.getResources().getString(R.string.week1)
                , MyApp.app.getResources().getString(R.string.week2)
                , MyApp.app.getResources().getString(R.string.week3)
                , MyApp.app.getResources().getString(R.string.week4)
                , MyApp.app.getResources().getString(R.string.week5)
                , MyApp.app.getResources().getString(R.string.week6)};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Turns Calendar's 1..7 into an index from 0 to 6, so Sunday maps to 0 and Saturday to 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 输入时间，输出文本。
     */
    public String getTimePoint(Long mytime) {
        now = System.currentTimeMillis();

        if (mytime <= now) {//判断时间在当前之前
            date = new Date(mytime);
            // Each branch tests only a lower bound, because earlier branches have already taken
            // the later times.
            if (mytime >= getTimesmorning()) {
                df = new SimpleDateFormat("HH:mm");
                pointText = df.format(mytime);
                return pointText;
            } else if (mytime >= getTimesmorning() - day) {
                pointText = MyApp.app.getResources().getString(R.string.Yesterday);
                return pointText;
            } else if (mytime >= (getTimesmorning() - day * 6)) {
                return getWeekOfDate(date);
            } else {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int miniute = c.get(Calendar.MINUTE);
                String times = Utils.ConvertTimeByLong(mytime);
                // Reads the year as the text before the first hyphen of ConvertTimeByLong's
                // result, so that format must begin with the year.
                int recordYear = Integer.parseInt(times.substring(0, times.indexOf("-")));
                if (recordYear != year) {
                    df = new SimpleDateFormat("yyyy");
                    pointText = df.format(date);
                    return pointText;
                } else {
                    df = new SimpleDateFormat("MM-dd");
                    pointText = df.format(date);
                    return pointText;
                }
            }
        } else {
            // Future timestamps are formatted like today's, as HH:mm.
            df = new SimpleDateFormat("HH:mm");
            pointText = df.format(mytime);
            return pointText;
        }
    }


}
