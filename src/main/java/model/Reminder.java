package model;

import java.util.Date;

/**
 * One day's entry as the calendar marks it: its type (0 my fault, 1 partner's) and
 * date.
 */
public class Reminder {
    public final int type;
    public final Date date;

    public Reminder(int type, String text, Date date) {
        this.type = type;
        this.date = date;
    }
}
