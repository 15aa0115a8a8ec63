/*
 * Robolectric tests for the yearly pie chart, the monthly line chart and the weekday line chart.
 * Each test writes entries dated last year, then steps back one year with the previous button
 * before checking. The draw helper lays a view out at 400 by 400, draws it onto a bitmap canvas
 * and returns that canvas's shadow, whose record of drawn arcs and paths the tests count.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Calendar;

/**
 * The yearly pie charts, the monthly line chart and its weekday tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartTest {
    /**
     * Last calendar year, so the current year shows nothing and one tap back shows the entries.
     */
    private final int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;

    private ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // The view needs a size from layout before it can draw.
        view.layout(0, 0, 400, 400);
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pieChartsSliceTheShownYearsEntries() {
        // Five of my faults and three of my partner's: shares of 63 and 38 percent once rounded.
        for (int month = 1; month <= 8; month++) {
            // Months 1 to 8 are single digits, so "-0" + month gives "-01" to "-08". Months 1 to 5
            // get type 0 and months 6 to 8 get type 1.
            Screens.write(lastYear + "-0" + month + "-05", month <= 5 ? 0 : 1, "a", 9, "");
        }
        MainActivity home = Screens.home();
        Screens.tap(home, "Statistics");
        PieChartActivity pie = Screens.follow(home);
        View screen = pie.getWindow().getDecorView();
        // The current year has no entries, so no slice is drawn.
        assertEquals(0, draw(pie.findViewById(R.id.pie_view)).getArcPaintHistoryCount());

        pie.findViewById(R.id.previous_month).performClick();
        assertEquals(String.valueOf(lastYear), text(screen, R.id.display_year));
        ShadowCanvas fault = draw(pie.findViewById(R.id.pie_view));
        assertEquals(2, fault.getArcPaintHistoryCount());
        // 63 + 38 = 101, so the first slice sweeps 63/101 of the circle, about 224.55 degrees, and
        // the two slices together still fill 360.
        assertEquals(360f * 63 / 101, fault.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(360f, fault.getDrawnArc(0).sweepAngle + fault.getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void monthChartNamesTheMostLeastAndEmptyMonthsAndOpensTheWeekdayTab() {
        // March gets two entries, June and September one each, and every other month none; the
        // expected most, least and empty lists follow from these counts.
        Screens.write(lastYear + "-03-03", 0, "a", 9, "");
        Screens.write(lastYear + "-03-04", 1, "b", 9, "");
        Screens.write(lastYear + "-06-04", 1, "c", 9, "");
        Screens.write(lastYear + "-09-04", 1, "d", 9, "");
        PieChartActivity pie = Screens.open(PieChartActivity.class, new android.content.Intent());
        Screens.tap(pie, "By month");
        MonthChartActivity month = Screens.follow(pie);
        View screen = month.getWindow().getDecorView();
        assertEquals("None", text(screen, R.id.most_month));

        month.findViewById(R.id.previous_month).performClick();
        assertEquals("03", text(screen, R.id.most_month));
        assertEquals("06,09", text(screen, R.id.least_month));
        assertEquals("01,02,04,05,07,08,10,11,12", text(screen, R.id.zero_month));
        // The year's monthly counts are drawn as one path.
        assertEquals(1, draw(month.findViewById(R.id.line_view)).getPathPaintHistoryCount());

        month.findViewById(R.id.day_stat_layout).performClick();
        DayofWeekChartActivity weekday = Screens.follow(month);
        // The weekday screen also opens on the current year and needs the same step back.
        weekday.findViewById(R.id.previous_month).performClick();
        View days = weekday.getWindow().getDecorView();
        assertEquals(String.valueOf(lastYear), text(days, R.id.display_year));
        assertEquals(1, draw(weekday.findViewById(R.id.line_view)).getPathPaintHistoryCount());
    }
}
