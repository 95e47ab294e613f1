/*
 * Turns a millisecond timestamp into a short Chinese label relative to the current time. Times
 * less than a minute old read "刚刚". Other days read "昨天", a weekday name within the same
 * Monday-first week, or a month-day date, with the year added only when it differs. Same-day times
 * read as zero-padded HH:mm. A time-of-day word is prefixed only when the timestamp's hour band
 * differs from the current hour's band. formatShortTime returns either the day label or the clock
 * time, while formatTime joins both with a space.
 */
package com.jallerex.attendance.util;

import java.util.Calendar;

public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String formatShortTime(long currentTime) {

        long todayTime = System.currentTimeMillis();
        // The difference is not bounded below, so any timestamp in the future also returns "刚刚".
        if (todayTime - currentTime < 60000) {// 某一时间距现在不超过1分钟
            return "刚刚";
        } else {
            String tmpDate;
            Calendar cal = Calendar.getInstance();
            // Making Monday the first day means a Sunday timestamp falls in the week that began
            // the previous Monday.
            cal.setFirstDayOfWeek(Calendar.MONDAY);

            cal.setTimeInMillis(todayTime);
            int todayYear = cal.get(Calendar.YEAR);

            int todayWeek = cal.get(Calendar.WEEK_OF_YEAR);
            int todayHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int todayDay = cal.get(Calendar.DAY_OF_YEAR);

            cal.setTimeInMillis(currentTime);
            int currentDay = cal.get(Calendar.DAY_OF_YEAR);
            // Both day-of-year and year must match; the same day number in another year counts as
            // a different day.
            if (todayDay != currentDay || todayYear != cal.get(Calendar.YEAR)) {
                int year = cal.get(Calendar.YEAR);
                int week = cal.get(Calendar.WEEK_OF_YEAR);

                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);

                StringBuilder sb = new StringBuilder();

                // The second clause handles crossing into a new year: a December 31 timestamp read
                // on January 1 also becomes "昨天".
                if ((todayYear == year && todayDay - currentDay == 1) ||// 同一年，相差一天
                        (todayDay == 1 && todayYear - year == 1 && month == 11 && day == 31)) {// 更换至新年的时候

                    sb.append("昨天");
                } else if (todayYear == year && week == todayWeek) {// 同一周
                    sb.append(WEEK_DAYS[dayOfWeek-1]);
                } else {
                    // A date in the current year reads "3月5日"; one from an earlier year reads
                    // "2019年3月5日".
                    if (todayYear != year) {
                        sb.append(year).append("年");
                    }
                    sb.append(month + 1).append("月").append(day).append("日");
                }
                tmpDate = sb.toString();
            } else {
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minutes = cal.get(Calendar.MINUTE);

                StringBuilder sb = new StringBuilder();

                // The bands are before 6, 6 to 11, 12, 13 to 17, and from 18. At 14:00, a 08:05
                // timestamp gives "早上08:05", but read at 09:00 it gives just "08:05".
                if (hour < 6) {
                    if (todayHourOfDay >= 6)
                        sb.append("凌晨");
                } else if (hour < 12) {
                    if (todayHourOfDay >= 12 || todayHourOfDay < 6)
                        sb.append("早上");
                } else if (hour < 13) {
                    if (todayHourOfDay != 12)
                        sb.append("中午");
                } else if (hour < 18) {
                    if (todayHourOfDay >= 18 || todayHourOfDay < 13)
                        sb.append("下午");
                } else {
                    if (todayHourOfDay < 18)
                        sb.append("晚上");
                }

                if (hour < 10)
                    sb.append("0");
                sb.append(hour).append(":");
                if (minutes < 10) {
                    sb.append("0");
                }
                sb.append(minutes);

                tmpDate = sb.toString();
            }
            return tmpDate;
        }
    }

    /**
     * Unlike formatShortTime, a future time skips "刚刚". A timestamp on another day keeps its day
     * label and also gets a clock time, such as "昨天 晚上21:30".
     */
    public static String formatTime(long time) {
        long now = System.currentTimeMillis();
        if (now > time && now - time < 60000) {// 某一时间距现在不超过1分钟
            return "刚刚";
        } else {

            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);

            cal.setTimeInMillis(now);
            int todayYear = cal.get(Calendar.YEAR);

            int todayWeek = cal.get(Calendar.WEEK_OF_YEAR);
            int todayHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int todayDay = cal.get(Calendar.DAY_OF_YEAR);

            cal.setTimeInMillis(time);
            int currentDay = cal.get(Calendar.DAY_OF_YEAR);
            StringBuilder sb = new StringBuilder();

            // The whole branch is skipped for a timestamp on the same calendar day, so only the
            // clock time follows.
            if (todayDay != currentDay || todayYear != cal.get(Calendar.YEAR)) {
                int year = cal.get(Calendar.YEAR);
                int week = cal.get(Calendar.WEEK_OF_YEAR);

                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);



                if ((todayYear == year && todayDay - currentDay == 1) ||// 同一年，相差一天
                        (todayDay == 1 && todayYear - year == 1 && month == 11 && day == 31)) {// 更换至新年的时候
                    sb.append("昨天");
                } else if (todayYear == year && week == todayWeek) {// 同一周

                    sb.append(WEEK_DAYS[dayOfWeek-1]);
                } else {
                    if (todayYear != year) {
                        sb.append(year).append("年");
                    }
                    sb.append(month + 1).append("月").append(day).append("日");
                }
                sb.append(" ");
            }

            // The band word is still chosen by comparing against the current hour even on other
            // days, so "昨天 08:05" read at 09:00 carries no band word.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour < 6) {
                if (todayHourOfDay >= 6)
                    sb.append("凌晨");
            } else if (hour < 12) {
                if (todayHourOfDay >= 12 || todayHourOfDay < 6)
                    sb.append("早上");
            } else if (hour < 13) {
                if (todayHourOfDay != 12)
                    sb.append("中午");
            } else if (hour < 18) {
                if (todayHourOfDay >= 18 || todayHourOfDay < 13)
                    sb.append("下午");
            } else {
                if (todayHourOfDay < 18)
                    sb.append("晚上");
            }

            int minutes = cal.get(Calendar.MINUTE);
            if (hour < 10)
                sb.append("0");
            sb.append(hour).append(":");
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes);

            return sb.toString();
        }
    }
}
