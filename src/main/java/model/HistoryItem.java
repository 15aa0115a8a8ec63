package model;

/**
 * One row of the history list. SearchActivity fills it with (content, type, event_id, date shown,
 * stored date, hour, memo).
 */
public class HistoryItem {
    private final String content;
    private final int id;
    private final String eventDate;
    private final String date;
    private final String memo;

    public HistoryItem(String content, int type, int id, String eventDate, String date, int hour, String memo) {
        this.content = content;
        this.id = id;
        this.eventDate = eventDate;
        this.date = date;
        this.memo = memo;
    }

    public String getContent() {
        return content;
    }

    /**
     * The entry's event_id.
     */
    public int getId() {
        return id;
    }

    /**
     * The date as shown.
     */
    public String getEventDate() {
        return eventDate;
    }

    /**
     * The stored date, "yyyy-MM-dd HH:mm:ss".
     */
    public String getDate() {
        return date;
    }

    public String getMemo() {
        return memo;
    }
}
