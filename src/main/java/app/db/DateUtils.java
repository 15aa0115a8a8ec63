package app.db;

import android.content.Context;

import altelix.couplefight.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates travel as "yyyy-MM-dd" between screens, are saved from "yyyy/MM/dd" and stored as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final int[] DAY_NAMES = {R.string.txt_35, R.string.txt_36, R.string.txt_37,
            R.string.txt_38, R.string.txt_39, R.string.txt_40, R.string.txt_41};

    /**
     * Pads to two digits, e.g. 7 gives "07".
     */
    public static String twoDigits(int value) {
        return String.format("%02d", value);
    }

    public static String today() {
        return formatDate(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * "yyyy-MM-dd" for a date.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * "yyyy-MM-dd" becomes "yyyy/MM/dd", the form FightDatabase.insert and update parse.
     */
    public static String formatDate(String day) {
        return day.replace('-', '/');
    }

    /**
     * A stored date shown as "yyyy.MM.dd" and its day of the week.
     */
    public static String formatDate(Context context, String storedDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(storedDate));
        return new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime()) + " " + getDayOfWeekName(context, cal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * "yyyy-MM-dd" shown as "yyyy.MM.dd (weekday)".
     */
    public static String formatDayView(String day) {
        return new SimpleDateFormat("yyyy.MM.dd (E)").format(parseDate(day));
    }

    /**
     * Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7, as its name.
     */
    public static String getDayOfWeekName(Context context, int dayOfWeek) {
        return context.getResources().getString(DAY_NAMES[dayOfWeek - 1]);
    }

    public static String currentTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * Reads "yyyy-MM-dd" and also the stored "yyyy-MM-dd HH:mm:ss", whose time is ignored; null
     * when the text is no date.
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * First day of a "yyyy/MM" month as "yyyy-MM-dd".
     */
    public static String getMonthStart(String yearMonth) {
        return yearMonth.replace('/', '-') + "-01";
    }

    /**
     * Last day of a "yyyy/MM" month as "yyyy-MM-dd".
     */
    public static String getMonthEnd(String yearMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(getMonthStart(yearMonth)));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(cal.getTime());
    }

    public static String getCurrentMonthStart() {
        return getMonthStart(new SimpleDateFormat("yyyy/MM").format(new Date()));
    }

    public static String getCurrentMonthEnd() {
        return getMonthEnd(new SimpleDateFormat("yyyy/MM").format(new Date()));
    }

    /**
     * Date and time for backup file names, e.g. "20240131_235959".
     */
    public static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    public static String rangeStart() {
        return getCurrentYear() + "-01-01";
    }

    public static String rangeEnd() {
        return getCurrentYear() + "-12-31";
    }
}
