package altelix.couplefight;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.DateUtils;
import app.db.FightDatabase;
import app.db.IntentFactory;
import db.DbHelper;

/**
 * Moves through the app as a user does: screens open from the intents the app starts, views are
 * tapped by their text, and entries are written through the app's own database code.
 */
final class Screens {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity home() {
        return open(MainActivity.class, IntentFactory.homeScreen(RuntimeEnvironment.getApplication()));
    }

    /**
     * Opens the screen that the given one started last.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        // A tap lands on the nearest view that takes clicks, as a row takes its label's.
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SQLiteDatabase database() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Writes an entry for a "yyyy-MM-dd" day the way the entry screen saves one.
     */
    static void write(String day, int type, String content, int hour, String memo) {
        SQLiteDatabase db = database();
        FightDatabase.insert(db, type, DateUtils.formatDate(day), content, hour, memo);
        db.close();
    }

    static int count(String where) {
        SQLiteDatabase db = database();
        Cursor cursor = db.rawQuery("SELECT COUNT(1) FROM TB_COUPLE_FIGHT WHERE " + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
}
