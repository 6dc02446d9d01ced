/*
 * Date helpers built on Calendar in the default time zone, with a new SimpleDateFormat for each
 * call so no formatter is shared between threads. Month and year bounds go through boundOf. It
 * moves to the first or last day, then to that day's start via getDayFirst or its end via
 * getDayLast.
 */
package kd.taxc.bdtaxr.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.customsource.impl.CustomSourceDataServiceImpl;

/**
 * 日期工具：取数期间的解析、格式化和起止日期
 */
public class DateUtils {

    private static final String HMS = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD = "yyyy-MM-dd";

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     */
    public static Date stringToDate(String date) {
        try {
            // The pattern is chosen by length: a 10-character text uses the date-only pattern, and
            // anything longer uses the full pattern.
            return new SimpleDateFormat(date.length() > YMD.length() ? HMS : YMD).parse(date);
        } catch (ParseException e) {
            // A parse failure becomes a business exception that quotes the input.
            throw new KDBizException(String.format("日期格式不正确：%s", date));
        }
    }

    public static String formatHMS(Date date) {
        return format(date, HMS);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static int getMonthOfDate(Date date) {
        // Calendar months count from 0, hence the +1, giving 1 to 12.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static Date getDayFirst(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 当天最后一刻，使区间上界包含当天
     */
    public static Date getDayLast(Date date) {
        Calendar c = calendar(getDayFirst(date));
        // The next midnight minus one millisecond lands on 23:59:59.999 of the same day.
        c.add(Calendar.DATE, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public static Date getFirstDateOfMonth(Date date) {
        return boundOf(date, Calendar.DAY_OF_MONTH, false);
    }

    public static Date getLastDateOfMonth(Date date) {
        return boundOf(date, Calendar.DAY_OF_MONTH, true);
    }

    public static Date getFirstDateOfYear(Date date) {
        return boundOf(date, Calendar.DAY_OF_YEAR, false);
    }

    public static Date getLastDateOfYear(Date date) {
        return boundOf(date, Calendar.DAY_OF_YEAR, true);
    }

    /**
     * 所在月或年（field 为 DAY_OF_MONTH 或 DAY_OF_YEAR）的第一天开始或最后一天结束
     */
    private static Date boundOf(Date date, int field, boolean last) {
        Calendar c = calendar(date);
        // getActualMaximum gives the real length, e.g. 29 for February in a leap year, or 366 for
        // a leap year's day count.
        c.set(field, last ? c.getActualMaximum(field) : 1);
        return last ? getDayLast(c.getTime()) : getDayFirst(c.getTime());
    }

    public static Date addMonth(Date date, int months) {
        return CustomSourceDataServiceImpl.addMonth(date, months);
    }

    public static Date addYear(Date date, int years) {
        Calendar c = calendar(date);
        // Calendar.add keeps the day valid, so a leap day moves to the 28th.
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    private static Calendar calendar(Date date) {
        // A new Calendar per call, so the caller's Date is never mutated.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
