/*
 * Each setter stores its input, putting an empty list in place of null and keeping the old colors
 * when given null or none, then calls invalidate so that onDraw repaints from the stored fields.
 * onDraw finds the number of points and the scale maximum. It then fits a plot area inside the
 * padding and margins and draws the bottom labels, shrinking the shared text paint for them. Last,
 * each series is drawn as a path, then its optional dots and value texts. The three paints are
 * reused on every draw, so any size change to one must be undone before it is used again.
 */
package altelix.couplefight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart with one polyline per series over a row of bottom labels. Values are scaled to
 * the largest value of all series; value i of a series sits above label i, in the middle of the
 * i-th of equal steps across the view. Labels are drawn smaller when the widest would not fit its
 * step.
 */
public class LineChartView extends View {

    private boolean drawDotLine;
    /**
     * Used only as a flag: any value other than 0 turns the value texts on.
     */
    private int showPopup;
    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private int[] colorArray = new int[]{Color.BLACK};
    private ArrayList<ArrayList<Integer>> dataList = new ArrayList<ArrayList<Integer>>();

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Whether a dot is drawn on each data point. */
    public void setDrawDotLine(Boolean drawDotLine) {
        // A null Boolean counts as false instead of failing when it is unboxed.
        this.drawDotLine = drawDotLine != null && drawDotLine;
        invalidate();
    }

    /** Any value other than 0 writes each point's value above it. */
    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList != null ? bottomTextList : new ArrayList<String>();
        invalidate();
    }

    /** Color of series i is colorArray[i % length]. */
    public void setColorArray(int[] colorArray) {
        // Keeping at least one color means the index colorArray[s % length] in onDraw never takes
        // a modulo of zero.
        if (colorArray != null && colorArray.length > 0) {
            this.colorArray = colorArray;
        }
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<ArrayList<Integer>>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The step count is the larger of the label count and the longest series, so every point
        // gets a step; for example, 3 labels and a series of 5 values give 5 steps.
        int points = bottomTextList.size();
        // Starting at 1 keeps the later division by max away from zero when all values are 0.
        int max = 1;
        for (ArrayList<Integer> series : dataList) {
            points = Math.max(points, series.size());
            for (Integer value : series) {
                max = Math.max(max, value);
            }
        }
        if (points == 0) {
            return;
        }

        float margin = 16 * density;
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        // The top keeps one text height free for the value texts above the points, and the bottom
        // keeps one for the labels.
        float top = getPaddingTop() + margin + textHeight;
        float bottom = getHeight() - getPaddingBottom() - margin - textHeight;
        // Example: width 1000 px, no padding, density 2 gives margin 32, left 32 and right 968;
        // with 5 points, step is 187.2 and the first point sits at 125.6.
        float step = (right - left) / points;
        float startX = left + step / 2;

        float widest = 0;
        for (String label : bottomTextList) {
            widest = Math.max(widest, textPaint.measureText(label));
        }
        // The labels are scaled to leave a 4 dp gap per step; example: size 24 px, step 100 px at
        // density 2 leaves 92 px, and a widest label of 184 px gives size 12.
        if (widest > step - 4 * density) {
            textPaint.setTextSize(textHeight * (step - 4 * density) / widest);
        }
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), startX + i * step,
                    getHeight() - getPaddingBottom() - margin / 2, textPaint);
        }
        // The size is restored because the value texts below use the same paint, and the next draw
        // measures labels at full size.
        textPaint.setTextSize(textHeight);

        for (int s = 0; s < dataList.size(); s++) {
            ArrayList<Integer> series = dataList.get(s);
            int color = colorArray[s % colorArray.length];
            linePaint.setColor(color);
            dotPaint.setColor(color);
            Path path = new Path();
            for (int i = 0; i < series.size(); i++) {
                float x = startX + i * step;
                // A value equal to max lands on top and 0 lands on bottom; example: bottom 400,
                // top 100, max 50, value 25 gives y 250.
                float y = bottom - (bottom - top) * series.get(i) / max;
                if (i == 0) {
                    // The first point starts a new subpath so that the line does not begin at the
                    // canvas origin.
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);

            // A second pass after drawPath makes the dots and values paint over the line.
            for (int i = 0; i < series.size(); i++) {
                float x = startX + i * step;
                float y = bottom - (bottom - top) * series.get(i) / max;
                if (drawDotLine) {
                    canvas.drawCircle(x, y, 4 * density, dotPaint);
                }
                if (showPopup != 0) {
                    // The text is centered 8 dp above the point, using the label paint at its
                    // restored size.
                    canvas.drawText(String.valueOf(series.get(i)), x, y - 8 * density, textPaint);
                }
            }
        }
    }
}
