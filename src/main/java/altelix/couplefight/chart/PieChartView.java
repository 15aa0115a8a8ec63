package altelix.couplefight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie chart. Each entry gets a slice of percent * 3.6 degrees, clockwise from the top, so
 * entries that do not add up to 100 leave a gap.
 */
public class PieChartView extends View {

    private ArrayList<ChartEntry> entries = new ArrayList<ChartEntry>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDate(ArrayList<ChartEntry> entries) {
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

        float start = -90;
        for (ChartEntry entry : entries) {
            float sweep = entry.percent * 3.6f;
            paint.setColor(entry.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
