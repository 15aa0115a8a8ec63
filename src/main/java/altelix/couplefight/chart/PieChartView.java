package altelix.couplefight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie chart. Each entry gets a slice of its share of the sum of all entries, clockwise from the
 * top, so the slices close the circle even when rounded percents do not add up to 100.
 */
public class PieChartView extends View {

    private ArrayList<ChartEntry> entries = new ArrayList<ChartEntry>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setData(ArrayList<ChartEntry> entries) {
        this.entries = entries != null ? entries : new ArrayList<ChartEntry>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        oval.set(left, top, left + size, top + size);

        float sum = 0;
        for (ChartEntry entry : entries) {
            sum += entry.percent;
        }
        float start = -90;
        for (ChartEntry entry : entries) {
            float sweep = sum > 0 ? entry.percent * 360f / sum : 0;
            paint.setColor(entry.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
