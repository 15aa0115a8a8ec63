/*
 * Robolectric tests for the home calendar grid and the second calendar screen. Entries written
 * straight to the database must show as coloured day marks, the month buttons must move the shown
 * month, and tapping a day must start the entry screen with that day as TARGET_DATE. The helpers
 * find a date's grid position by formatting each item's Date, build that cell's view from the
 * adapter, and read the colour of its mark.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


/**
 * The home calendar and the second calendar screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Same "yyyy-MM-dd" form the entries are written with and the entry screen receives.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Scans every grid item, each of which must be a Date, and fails the test instead of returning
     * -1 when the day is not in the grid.
     */
    private int position(GridView grid, String date) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (day.format((Date) grid.getItemAtPosition(i)).equals(date)) return i;
        }
        throw new AssertionError(date + " is not in the grid");
    }

    private View cell(GridView grid, int position) {
        // Passing no recycled view builds a fresh cell from the adapter's current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    private int mark(GridView grid, String date) {
        // The mark's background must be a plain ColorDrawable, or the cast throws.
        return ((ColorDrawable) cell(grid, position(grid, date)).findViewById(R.id.event_id).getBackground()).getColor();
    }

    @Test
    public void homeCalendarMarksDaysWithEntriesAndOpensTheTappedDay() {
        Calendar cal = Calendar.getInstance();
        // Days 10 to 12 of the current month are in its grid whatever today is, so position()
        // finds them.
        cal.set(Calendar.DAY_OF_MONTH, 10);
        String marked = day.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 11);
        String unmarked = day.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 12);
        String noFault = day.format(cal.getTime());
        Screens.write(marked, 1, "dishes", 20, "");
        // Type -1 is neither 0 nor 1, so this day shows the colour of an entry with no side
        // chosen.
        Screens.write(noFault, -1, "no fault chosen", 20, "");

        MainActivity home = Screens.home();
        GridView grid = home.findViewById(R.id.calendar_grid);
        assertEquals(View.VISIBLE, cell(grid, position(grid, marked)).findViewById(R.id.event_id).getVisibility());
        assertEquals(home.getColor(R.color.mark_partner), mark(grid, marked));
        assertEquals(home.getColor(R.color.blue_grey_4), mark(grid, noFault));
        assertEquals(View.INVISIBLE, cell(grid, position(grid, unmarked)).findViewById(R.id.event_id).getVisibility());

        int tapped = position(grid, unmarked);
        // The position is also passed as the item id.
        grid.performItemClick(cell(grid, tapped), tapped, tapped);
        InputActivity entry = Screens.follow(home);
        assertEquals(unmarked, entry.getIntent().getStringExtra("TARGET_DATE"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void monthButtonsMoveTheShownMonth() {
        MainActivity home = Screens.home();
        TextView month = home.findViewById(R.id.display_current_date);
        Calendar cal = Calendar.getInstance();

        home.findViewById(R.id.next_month).performClick();
        // Calendar.add keeps the expectation right across a year boundary, e.g. from December to
        // the next January.
        cal.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(cal.getTime()), month.getText().toString());

        home.findViewById(R.id.previous_month).performClick();
        home.findViewById(R.id.previous_month).performClick();
        // Two steps back from next month is a net move of -1, to last month.
        cal.add(Calendar.MONTH, -2);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(cal.getTime()), month.getText().toString());
    }

    @Test
    public void calendarButtonOpensTheSecondCalendarWhoseDaysOpenTheirEntry() {
        MainActivity home = Screens.home();
        Screens.tap(home, "Calendar");
        CustomCalendarActivity calendar = Screens.follow(home);

        GridView grid = calendar.findViewById(R.id.calendar_grid);
        // The screen opens on the current month, so today is always in the grid.
        String today = day.format(new Date());
        int tapped = position(grid, today);
        grid.performItemClick(cell(grid, tapped), tapped, tapped);
        InputActivity entry = Screens.follow(calendar);
        assertEquals(today, entry.getIntent().getStringExtra("TARGET_DATE"));
    }
}
