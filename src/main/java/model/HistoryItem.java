package model;

/**
 * One row of the history list. SearchActivity fills it with (content, type, event_id, date shown,
 * stored date, hour, memo).
 */
public class HistoryItem {
    private final String title;
    private final int day;
    private final String month;
    private final String dDay;
    private final String memo;

    public HistoryItem(String title, int year, int day, String month, String dDay, int isEvery, String memo) {
        this.title = title;
        this.day = day;
        this.month = month;
        this.dDay = dDay;
        this.memo = memo;
    }

    public String getContent() {
        return title;
    }

    /**
     * The entry's event_id.
     */
    public int getId() {
        return day;
    }

    /**
     * The date as shown.
     */
    public String getEventDate() {
        return month;
    }

    /**
     * The stored date, "yyyy-MM-dd HH:mm:ss".
     */
    public String getDate() {
        return dDay;
    }

    public String getMemo() {
        return memo;
    }
}
