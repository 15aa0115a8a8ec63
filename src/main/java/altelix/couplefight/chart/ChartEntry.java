package altelix.couplefight.chart;

/**
 * One pie slice: its share in percent (0 to 100) and its fill color.
 */
public class ChartEntry {

    final float percent;
    final int color;

    public ChartEntry(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }
}
