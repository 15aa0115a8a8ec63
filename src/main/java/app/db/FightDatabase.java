/*
 * Static SQLite helpers over the TB_COUPLE_FIGHT table, plus one read of TB_SISTER_ACCOUNT_BOOK.
 * insert writes _event_date as "yyyy-MM-dd HH:mm:ss" text. Every read filters on that text, either
 * between a day's "00:00:00" and "23:59:59" bounds or by its first seven characters, so range and
 * month filters work only while that format is kept. Read methods hand back the raw Cursor, which
 * the caller owns and must close. createTable, insert and update skip a null database and print
 * and swallow any exception, so a failed write leaves the table unchanged and the caller gets no
 * signal.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class FightDatabase {
    /**
     * Returns each row's date part, type and contents from startDate through endDate inclusive.
     * Both must be "yyyy-MM-dd" so the appended times form bounds that compare correctly as text
     * against the stored values.
     */
    public static Cursor selectByDateRange(SQLiteDatabase db, String startDate, String endDate) {
        DebugLog.log(FightDatabase.class.getSimpleName(), "=========== startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT  DATE(_event_date) as 날짜  , _event_type as 이모티콘 , _contents AS 내용  FROM TB_COUPLE_FIGHT WHERE _event_date >='" + startDate + " 00:00:00' AND _event_date <='" + endDate + " 23:59:59'", null);
    }

    /**
     * Reads TB_SISTER_ACCOUNT_BOOK over the same inclusive day range. An _event_type of 0 yields
     * the first label and any other value yields the second, followed by date, amount and
     * contents.
     */
    public static Cursor selectMoneyByDateRange(SQLiteDatabase db, String startDate, String endDate) {
        DebugLog.log(FightDatabase.class.getSimpleName(), "=========== startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT case when _event_type = 0 then '지출' else '수입' end as 구분  , _event_date as 날짜, _event_money  as  금액 ,_contents as 내용  FROM TB_SISTER_ACCOUNT_BOOK WHERE _event_date >='" + startDate + " 00:00:00' AND _event_date <='" + endDate + " 23:59:59'", null);
    }

    public static void createTable(SQLiteDatabase db) {
        if (db != null) {
            try {
                // "if not exists" lets this run on every open without error and without touching
                // existing rows. event_id is AUTOINCREMENT, so the ids of deleted rows are not
                // handed out again.
                db.execSQL("CREATE TABLE if not exists TB_COUPLE_FIGHT (event_id integer PRIMARY KEY autoincrement,_event_type integer,_event_date VARCHAR(20),_contents TEXT,_mg_content TEXT,_fight_hour integer,_var_column1 VARCHAR(10),_int_column1 integer,_int_column2 integer);");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteById(SQLiteDatabase db, int id) {
        Log.d("taeho", "deleteTbDayStory() id : " + id);
        // id is an int, so the concatenated text is always a plain number; if no row matches,
        // nothing is deleted.
        db.execSQL("DELETE FROM TB_COUPLE_FIGHT WHERE event_id =" + id);
    }

    /**
     * eventDate must be "yyyy/MM/dd", and the current time of day is appended to it before
     * reformatting. For example, "YYYY/MM/DD" at 9:05:07 is stored as "YYYY-MM-DD 09:05:07". Any
     * other eventDate form throws ParseException inside the try, and no row is written.
     */
    public static void insert(SQLiteDatabase db, int gubunType, String eventDate, String content, int hour, String memo) {
        if (db != null) {
            try {
                // The current time is formatted and parsed back, so cal holds now to the whole
                // second.
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                Date currentDate = fm.parse(currentTime);
                cal.setTime(currentDate);
                // The event date gets the current time of day
                String today = eventDate + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                // Hour, minute and second arrive unpadded, such as "9:5:7", which this pattern
                // still parses; the format call on the next line pads them again.
                Date dateAfter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(today);
                String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateAfter);
                DebugLog.log(FightDatabase.class.getSimpleName(), "===========SAVE DATE: " + saveDate + "        Image Type:" + gubunType);
                // Values go in as bound arguments in placeholder order. String.valueOf turns a
                // null memo or content into the text "null" rather than SQL NULL.
                db.execSQL("INSERT INTO TB_COUPLE_FIGHT(_event_type, _fight_hour, _event_date, _mg_content, _contents ) VALUES(?,?,?,?,?)",
                        new Object[]{gubunType, hour, saveDate, String.valueOf(memo), String.valueOf(content)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * day is "yyyy-MM-dd", and every row stamped on that day is returned in no set order. The
     * columns are type, contents, id, hour and memo.
     */
    public static Cursor selectByDay(SQLiteDatabase db, String day) {
        String condition = "SELECT _event_type , _contents, event_id, _fight_hour, _mg_content FROM TB_COUPLE_FIGHT WHERE _event_date >='" + day + " 00:00:00' AND _event_date <='" + day + " 23:59:59'";
        Cursor cursor = db.rawQuery(condition, null);
        DebugLog.log(FightDatabase.class.getSimpleName(), "=========== queryParam: " + condition);
        return cursor;
    }

    /**
     * Returns one row per fight in the year, without aggregation. Rows with a negative _event_type
     * are left out. year must be four digits so the built bounds compare correctly as text.
     */
    public static Cursor selectTypeStatForYear(SQLiteDatabase db, String year) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        DebugLog.log("taeho", "===========selectStatForYear() startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT   _event_type  AS IS_MINE_WRONG  FROM TB_COUPLE_FIGHT WHERE _event_date >='" + startDate + " 00:00:00' AND _event_date <='" + endDate + " 23:59:59'  AND _event_type >=0 ", null);
    }

    /**
     * strftime('%w') turns each stored date into a weekday digit as text, from '0' for Sunday
     * through '6' for Saturday. There is one row per fight in the year and no grouping.
     */
    public static Cursor selectWeekdayStatForYear(SQLiteDatabase db, String year) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        DebugLog.log("taeho", "===========selectStatForYear() startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT  strftime('%w', _event_date) AS WEEKEND_DAY  FROM TB_COUPLE_FIGHT WHERE _event_date >='" + startDate + " 00:00:00' AND _event_date <='" + endDate + " 23:59:59' ", null);
    }

    /**
     * Returns one row per fight in the year with _fight_hour above zero, so rows saved with hour 0
     * are left out.
     */
    public static Cursor selectFightTimeStatForYear(SQLiteDatabase db, String year) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        DebugLog.log("taeho", "===========selectFightTimeStatForPIe() startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT   _fight_hour  AS FIGHT_TIME  FROM TB_COUPLE_FIGHT WHERE _event_date >='" + startDate + " 00:00:00' AND _event_date <='" + endDate + " 23:59:59'  AND _fight_hour >0 ", null);
    }

    /**
     * Builds twelve UNION ALL branches, one per month, each counting the rows whose first seven
     * characters equal year plus "-MM". For example, year "YYYY" compares against "YYYY-01"
     * through "YYYY-12". COUNT over no rows is 0, so a month without fights still yields a row,
     * and the cursor always has twelve rows.
     */
    public static Cursor selectMonthStatForYear(SQLiteDatabase db, String year) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        DebugLog.log("taeho", "===========selectStatForYear() startDate: " + startDate + "        endDate:" + endDate);
        return db.rawQuery("SELECT '01' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-01' ) AS good_cnt ) UNION ALL SELECT '02' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-02' ) AS good_cnt ) UNION ALL SELECT '03' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-03' ) AS good_cnt ) UNION ALL SELECT '04' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-04' ) AS good_cnt ) UNION ALL SELECT '05' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-05' ) AS good_cnt ) UNION ALL SELECT '06' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-06' ) AS good_cnt ) UNION ALL SELECT '07' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-07') AS good_cnt ) UNION ALL SELECT '08' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-08' ) AS good_cnt ) UNION ALL SELECT '09' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-09' ) AS good_cnt ) UNION ALL SELECT '10' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-10') AS good_cnt ) UNION ALL SELECT '11' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-11') AS good_cnt ) UNION ALL SELECT '12' AS sMonth, * FROM ((SELECT COUNT(1) AS good_cnt FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) ='" + year + "-12' ) AS good_cnt )", null);
    }

    /**
     * page is the 1-based page number: page 3 with a pageSize of 10 gives LIMIT 10 OFFSET 20.
     */
    public static Cursor selectPage(SQLiteDatabase db, String searchWord, int page, int pageSize) {
        String selectQuery;
        String[] selectionArgs = null;
        // A non-empty word matches contents or memo anywhere in the text. % and _ inside the word
        // keep their LIKE wildcard meaning, because the word is bound as given. All matches come
        // back at once.
        if (!StringUtils.isEmpty(searchWord)) {
            selectQuery = "SELECT _event_type , _contents, event_id, _event_date, _fight_hour, _mg_content FROM TB_COUPLE_FIGHT  WHERE (_contents LIKE ? OR _mg_content LIKE ?)";
            selectionArgs = new String[]{"%" + searchWord + "%", "%" + searchWord + "%"};
        } else {
            selectQuery = "SELECT _event_type , _contents, event_id, _event_date, _fight_hour, _mg_content FROM TB_COUPLE_FIGHT ";
        }
        // Ordering by the date text is chronological because the stored format runs from year down
        // to second.
        String orderedQuery = selectQuery + " ORDER BY _event_date DESC ";
        // Paging only applies when not searching
        if (StringUtils.isEmpty(searchWord)) {
            orderedQuery = orderedQuery + " LIMIT " + pageSize + " OFFSET " + ((page - 1) * pageSize);
        }
        DebugLog.log(FightDatabase.class.getSimpleName(), "=========== queryParam: " + orderedQuery);
        // selectionArgs stays null for the unfiltered query, which has no placeholders.
        return db.rawQuery(orderedQuery, selectionArgs);
    }

    /**
     * A "yyyy/MM" word, as the month picker writes it, selects that month's rows, newest first;
     * any other word goes to selectPage.
     */
    public static Cursor selectUsingContents(SQLiteDatabase db, String searchWord, int page, int pageSize) {
        // matches() needs the whole word to fit the pattern, so "YYYY/MM" qualifies but "YYYY/M"
        // or text around it does not. A null searchWord throws here.
        if (!searchWord.matches("\\d{4}/\\d{2}")) {
            return selectPage(db, searchWord, page, pageSize);
        }
        // "YYYY/MM" becomes "YYYY-MM" so it can equal the first seven characters of stored dates.
        // This branch has no LIMIT, so page and pageSize are ignored.
        return db.rawQuery("SELECT _event_type , _contents, event_id, _event_date, _fight_hour, _mg_content FROM TB_COUPLE_FIGHT WHERE substr(_event_date,1,7) = ? ORDER BY _event_date DESC ",
                new String[]{searchWord.replace('/', '-')});
    }

    public static void deleteAll(SQLiteDatabase db) {
        Log.d("taeho", "TB_COUPLE_FIGHT() ");
        // Removes every row. With AUTOINCREMENT, later inserts continue numbering after the
        // highest id ever used.
        db.execSQL("DELETE FROM TB_COUPLE_FIGHT");
    }

    /**
     * Sets type, hour, memo and contents on the row whose event_id equals fightId. eventDate must
     * still parse as "yyyy/MM/dd", because a ParseException skips the update entirely.
     */
    public static void update(SQLiteDatabase db, int gubunType, String eventDate, String content, int fightId, int hour, String memo) {
        if (db != null) {
            try {
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                Date currentDate = fm.parse(currentTime);
                cal.setTime(currentDate);
                Log.e("hour", "" + cal.get(Calendar.HOUR));
                Log.e("minutes", "" + cal.get(Calendar.MINUTE));
                Log.e("seconds", "" + cal.get(Calendar.SECOND));
                String today = eventDate + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                DebugLog.log(FightDatabase.class.getSimpleName(), "=========== today: " + today);
                Date dateAfter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(today);
                String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateAfter);
                DebugLog.log(FightDatabase.class.getSimpleName(), "=========== eventDate: " + saveDate + "        gubunType:" + gubunType + "       content:" + content);
                // If no row has that fightId, nothing changes and no error is raised.
                db.execSQL("UPDATE TB_COUPLE_FIGHT SET  _event_type =?, _fight_hour =?, _mg_content =?, _contents =? WHERE event_id =?",
                        new Object[]{gubunType, hour, String.valueOf(memo), String.valueOf(content), fightId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
