/*
 * Turns timestamps into display text: epoch milliseconds into a date or a today/yesterday label,
 * 17-digit time strings into relative wording, and second counts into clock-style durations.
 * getShowDateStr falls back to getDateString, and toUpdateShowTime delegates to toShowTime. Each
 * call builds its own SimpleDateFormat, so no formatter is shared.
 */
package com.galledor.crazy.panda.util;

import android.content.Context;
import android.text.format.DateUtils;

import cn.com.galledor.crazy.panda.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * 根据时间戳获取字符日期
     *
     * @param times
     * @return
     */
    public static String getDateString(long times) {
        Date date = new Date(times);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * 根据时间戳获取展示时间
     *
     * @param times
     * @return
     */
    public static String getShowDateStr(long times, Context context) {

        // Adding the zone's raw offset before dividing by a day's milliseconds counts local days,
        // not UTC days; a time one local day before now gives offset -1 and the yesterday string,
        // while any other nonzero difference, future ones included, gives the plain date.
        TimeZone tz = Calendar.getInstance().getTimeZone();
        long localoffset = tz.getRawOffset();

        long currDays = (localoffset + System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS;
        long vdayDays = (localoffset + times) / DateUtils.DAY_IN_MILLIS;

        long offset = vdayDays - currDays;

        String strTime = "";
        if (0 == offset) {
            strTime = context.getString(R.string.date_today);
        } else if (-1 == offset) {
            strTime = context.getString(R.string.date_yestoday);
        } else {
            strTime = getDateString(times);
        }
        return strTime;
    }

    /**
     * The ParsePosition overload returns null rather than throwing when the text is not
     * slash-separated year/month/day.
     */
    public static Date string2Date(String s) {
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.parse(s, pos);
    }

    /**
     * Examples: 125 gives 02:05; 3725 gives min 62, so hour 1, min 2, sec 5 and 01:02:05; zero or
     * negative stays 00:00, and 360000 or more is capped at 99:59:59. The do-while(false) only
     * lets break skip ahead.
     */
    public static String seconds2Time(int seconds) {
        String time = "00:00";
        int min, sec, hour;

        do {
            if (seconds <= 0) {
                break;
            }
            min = seconds / 60;

            if (min < 60) {
                sec = seconds % 60;
                time = padTwoDigits(min) + ":" + padTwoDigits(sec);
            } else {
                hour = min / 60;

                if (hour > 99) {
                    time = "99:59:59";
                    break;
                }

                min = min % 60;
                sec = seconds - hour * 3600 - min * 60;
                time = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
            }
        } while (false);
        return time;
    }


    /**
     * Only 0 to 9 get a leading zero; negatives stay unpadded.
     */
    private static String padTwoDigits(int value) {
        return (value >= 0 && value < 10) ? ("0" + Integer.toString(value)) : ("" + value);
    }

    public static String getCurrDateString() {
        //得到现在日期时间
        Date nowdate = new Date();
        //以yyyy-MM-dd格式显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(nowdate);
    }


    /** 将时间转换为展示时间。*/
    public static String toShowTime(Context context, String time) {
        // Stays null and is returned as such when parsing fails, since the exception is only
        // printed.
        String showTime = null;
        try {
            long currentTime = System.currentTimeMillis();
            // Input must be 17 digits of year, month, day, hour, minute, second and milliseconds,
            // read in the default zone.
            Date sourceDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(time);
            long sourceTime = sourceDate.getTime();
            Calendar s = Calendar.getInstance();
            s.setTimeInMillis(sourceTime);
            int sourceTimeYear = s.get(Calendar.YEAR);
            int currentTimeYear = Calendar.getInstance().get(Calendar.YEAR);

            // The absolute value makes future times render like past ones at the same distance.
            long timeInterval = Math.abs(sourceTime - currentTime);//取绝对值

            if (currentTimeYear == sourceTimeYear) {// 在同一年的份显示

                // Bands divide with truncation: 5,400,000 ms (90 minutes) lands in the hour band
                // and shows 1; same-year gaps over seven days use the month-day pattern.
                if (timeInterval <= 7 * 24 * 60 * 60 * 1000 && timeInterval > 24 * 60 * 60 * 1000) {// 1天-7天
                    showTime = context.getString(R.string.str_day_refresh, timeInterval / (24 * 60 * 60 * 1000));
                } else if (timeInterval <= 24 * 60 * 60 * 1000 && timeInterval > 60 * 60 * 1000) {//1－24小时
                    showTime = context.getString(R.string.str_hours_refresh, timeInterval / (60 * 60 * 1000));
                } else if (timeInterval <= 60 * 60 * 1000) {//1小时之内
                    int minute = (int) (timeInterval / (1000 * 60));
                    if (minute < 1) {//(分钟为0时改为“刚刚”)
                        showTime = context.getString(R.string.moment_ago);
                    } else {
                        showTime = context.getString(R.string.str_minute_refresh, minute);
                    }
                } else {
                    // The resource text itself is the SimpleDateFormat pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.str_month_day_refresh));
                    showTime = sdf.format(sourceDate);
                }

            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.str_year_month_day_refresh));
                showTime = sdf.format(sourceDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }


    /** 将时间转换为更新展示时间。*/
    public static String toUpdateShowTime(Context context, String time) {
        return toShowTime(context, time);
    }
}
