/*
 * Month calendar widget that shows a six-week grid of days with reminders read from the database.
 * The constructor inflates the layout, draws the current month and then wires the two arrow
 * buttons. Each arrow moves the shared calendar field by one month and passes that month's start
 * and end strings to updateCalendar. updateCalendar loads the matching rows through getReminders
 * and hands the 42 day cells, the calendar and the reminders to a new CalendarAdapter. The
 * calendar field is the only record of which month is on screen.
 */
package altelix.couplefight.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altelix.couplefight.R;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;

import db.DbHelper;

import model.CalendarAdapter;
import model.Reminder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class for handling main calendar custom layout
 */
public class CalendarCustomView extends LinearLayout {

    private ImageView previousButton, nextButton;
    private TextView currentDateText;
    private GridView calendarGrid;
    private static final String logTag = "CalendarCustomView";
    private Context context;
    public SQLiteDatabase database;
    private DbHelper dbHelper;
    private CalendarAdapter adapter;
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy.MM");
    /**
     * Month currently displayed; the arrow listeners move it and updateCalendar reads it for the
     * grid and the title.
     */
    private Calendar calendar = Calendar.getInstance();

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.calendar_layout, this);
        previousButton = view.findViewById(R.id.previous_month);
        nextButton = view.findViewById(R.id.next_month);
        currentDateText = view.findViewById(R.id.display_current_date);
        calendarGrid = view.findViewById(R.id.calendar_grid);
    }

    private void setNextMonthListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                calendar.add(Calendar.MONTH, 1);
                // Builds a "year/MM" key for the new month; add rolls the year over, so a step
                // forward from December gives the next year with month 01.
                String calDate = calendar.get(Calendar.YEAR) + "/" + DateUtils.twoDigits(calendar.get(Calendar.MONTH) + 1);
                updateCalendar(DateUtils.getMonthStart(calDate), DateUtils.getMonthEnd(calDate));
            }
        });
    }

    private void setPreviousMonthListener() {
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                calendar.add(Calendar.MONTH, -1);
                String calDate = calendar.get(Calendar.YEAR) + "/" + DateUtils.twoDigits(calendar.get(Calendar.MONTH) + 1);
                // Same key as the next-month listener, built after stepping back; January steps
                // back into the previous year's month 12.
                updateCalendar(DateUtils.getMonthStart(calDate), DateUtils.getMonthEnd(calDate));
            }
        });
    }


    /**
     * @param from start date to find reminders
     * @param to   end date to find reminders
     *             Display all the dates of current month in gridview
     */
    private void updateCalendar(String from, String to) {
        ArrayList cells = new ArrayList<>();
        // The constructor passes two nulls to mean the current month.
        if (from == null && to == null) {
            from = DateUtils.getCurrentMonthStart();
            to = DateUtils.getCurrentMonthEnd();
        }
        List<Reminder> reminders = getReminders(from, to);

        // Works on a copy so that walking through the days does not move the displayed month.
        Calendar calendarLocal = (Calendar) calendar.clone();
        calendarLocal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this counts the leading days from the previous month: a
        // month that begins on Wednesday (4) gets 3, and the grid starts on the Sunday before.
        int prevDays = calendarLocal.get(Calendar.DAY_OF_WEEK) - 1;
        calendarLocal.add(Calendar.DAY_OF_MONTH, -prevDays);
        // Fills exactly 42 cells, six full weeks, spilling into the next month after the last day.
        while (cells.size() < 7 * 6) {
            cells.add(calendarLocal.getTime());
            calendarLocal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The title is formatted from the original calendar, not the copy, as "yyyy.MM".
        String sDate = monthFormat.format(calendar.getTime());
        currentDateText.setText(sDate);
        adapter = new CalendarAdapter(context, cells, calendar, reminders);
        calendarGrid.setAdapter(adapter);
    }

    /**
     * @param from start date
     * @param to   end date
     * @return List of reminders(reminders between from and to dates), or null if none
     */
    public List<Reminder> getReminders(String from, String to) {
        List<Reminder> reminders = new ArrayList<Reminder>();
        Cursor cursor = null;
        try {
            // One helper for every month shown; it hands back the same open connection.
            if (dbHelper == null) dbHelper = new DbHelper(context);
            database = dbHelper.getWritableDatabase();
            // Rows are selected between the two date strings passed in, which come from DateUtils.
            cursor = FightDatabase.selectByDateRange(database,from, to);

            // A missing cursor or a result with no rows returns null rather than an empty list, as
            // does any exception caught below.
            if (cursor == null) { return null; }
            if (cursor.getCount() <= 0) { return null; }
            while(cursor.moveToNext()) {
                // Each row supplies a date string, a text and an emoticon number by column name; a
                // missing column throws and ends in the catch, which returns null.
                String sDate = cursor.getString(cursor.getColumnIndexOrThrow("\ub0a0\uc9dc"));
                String sText = cursor.getString(cursor.getColumnIndexOrThrow("\ub0b4\uc6a9"));
                int nEmoticon = cursor.getInt(cursor.getColumnIndexOrThrow("\uc774\ubaa8\ud2f0\ucf58"));

                // The stored date string is turned into a Date so the reminder can be matched
                // against the grid's cells.
                Date convertedDate = DateUtils.parseDate(sDate);
                DebugLog.debug("TAG", "================== reminder Date  : " + convertedDate);
                Reminder reminder = new Reminder(nEmoticon, sText, convertedDate);
                reminders.add(reminder);
            }
            cursor.close();
            return reminders;
        } catch (SQLException e) {
            Log.e(logTag, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public void vibrate() {
        Vibrator v=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(10);
    }

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initViews, which needs it for the inflater; the views in turn must exist
        // before updateCalendar sets the title and adapter.
        this.context = context;
        initViews();
        updateCalendar(null, null);
        setPreviousMonthListener();
        setNextMonthListener();
        Log.d(logTag, "I need to call this method");
    }
}
