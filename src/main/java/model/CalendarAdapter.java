/*
 * getView reuses or inflates a cell and reads its Date through a Calendar. It shows the day
 * number, enabled only inside the shown month, and has the hosting BaseActivity apply the chosen
 * typeface. It then checks every reminder for one that falls on the same day, to show the mark.
 */
package model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import altelix.couplefight.BaseActivity;
import altelix.couplefight.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The month grid's cells: each shows its day number in the chosen font, dimmed outside the shown
 * month, and a mark in the colour of the type of that day's entry (mine, partner's, or none chosen).
 * The context is the BaseActivity that shows the calendar.
 */
public class CalendarAdapter extends ArrayAdapter<Date> {
    private final Calendar shownMonth;
    private final List<Reminder> reminders;

    public CalendarAdapter(Context context, ArrayList<Date> cells, Calendar shownMonth, List<Reminder> reminders) {
        super(context, R.layout.calendar_cell_layout, cells);
        this.shownMonth = shownMonth;
        this.reminders = reminders;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep the state of the cell they showed before, which is why the mark is
        // reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell_layout, parent, false);
        }
        Calendar cell = Calendar.getInstance();
        cell.setTime(getItem(position));

        TextView dayText = (TextView) convertView.findViewById(R.id.calendar_date_id);
        dayText.setText(String.valueOf(cell.get(Calendar.DAY_OF_MONTH)));
        // The year is compared as well as the month, so a January 2023 cell is not treated as part
        // of January 2024.
        boolean inMonth = cell.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)
                && cell.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR);
        dayText.setEnabled(inMonth);
        ((BaseActivity) getContext()).applyTypeface(dayText);

        ImageView eventMark = (ImageView) convertView.findViewById(R.id.event_id);
        // The mark starts hidden on every bind, so a recycled view does not keep another day's
        // mark.
        eventMark.setVisibility(View.INVISIBLE);
        // With a null list, every mark stays hidden.
        if (reminders != null) {
            // One Calendar is reused for all reminders and reset with setTime each time.
            Calendar day = Calendar.getInstance();
            for (Reminder reminder : reminders) {
                day.setTime(reminder.date);
                // Matching the year and the day of the year ignores the time of day: a reminder at
                // 18:30 on March 3 marks the March 3 cell.
                if (day.get(Calendar.YEAR) == cell.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == cell.get(Calendar.DAY_OF_YEAR)) {
                    // Type 0 is mine, 1 is the partner's, and any other type gets blue grey; when
                    // several reminders match, the last one in the list sets the color.
                    eventMark.setBackgroundColor(getContext().getResources().getColor(reminder.type == 0 ? R.color.mark_mine : reminder.type == 1 ? R.color.mark_partner : R.color.blue_grey_4));
                    eventMark.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }
}
