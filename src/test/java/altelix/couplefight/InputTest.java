/*
 * Robolectric tests for the entry screen: saving, reopening and overwriting a day's entry, asking
 * before a delete, asking to save when leaving with edits, and the time stamp button. The outcome
 * is checked by counting rows of TB_COUPLE_FIGHT with SQL conditions, so the tests rely on the
 * columns _event_type, _fight_hour, _contents, _mg_content and _event_date.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DateUtils;
import app.db.IntentFactory;

/**
 * Writing, editing and deleting the entry of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * TYPE names the screen that opened it: the tests expect CALENDAR to lead back to the home
     * screen and SEARCH to the search screen.
     */
    private InputActivity openDay(String day, String type) {
        Intent intent = IntentFactory.dateDetailScreen(RuntimeEnvironment.getApplication());
        intent.putExtra("TARGET_DATE", day);
        intent.putExtra("TYPE", type);
        return Screens.open(InputActivity.class, intent);
    }

    private void type(InputActivity entry, int id, String text) {
        ((EditText) entry.findViewById(id)).setText(text);
    }

    /**
     * Takes the next started intent off the queue, so a second call sees the one after it.
     */
    private String started(InputActivity entry) {
        return shadowOf(entry).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void writeButtonSavesTodaysEntryThatReopensAndUpdates() {
        MainActivity home = Screens.home();
        Screens.tap(home, "Write a note");
        InputActivity entry = Screens.follow(home);

        type(entry, R.id.editTextArea, "He forgot our anniversary");
        Screens.tap(entry, "Partner's fault");
        ((Spinner) entry.findViewById(R.id.spinner1)).setSelection(21);
        type(entry, R.id.edit_the_goal, "Calendar reminders");
        Screens.tap(entry, "Save");

        String today = DateUtils.today();
        // _event_date holds a day and a time, so the day is matched as a prefix followed by a
        // space.
        assertEquals(1, Screens.count("_event_type = 1 AND _fight_hour = 21 AND _contents = 'He forgot our anniversary'"
                + " AND _mg_content = 'Calendar reminders' AND _event_date LIKE '" + today + " %'"));

        InputActivity again = openDay(today, "CALENDAR");
        assertEquals("He forgot our anniversary", ((EditText) again.findViewById(R.id.editTextArea)).getText().toString());
        assertEquals(21, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
        RadioGroup fault = again.findViewById(R.id.radioGroup1);
        // Child 1 of the group is the partner's-fault button chosen before saving.
        assertTrue(((RadioButton) fault.getChildAt(1)).isChecked());

        type(again, R.id.editTextArea, "We talked it through");
        Screens.tap(again, "My fault");
        Screens.tap(again, "Save");
        // Saving a day that already has an entry updates it, so the table still holds exactly one
        // row.
        assertEquals(1, Screens.count("1 = 1"));
        assertEquals(1, Screens.count("_event_type = 0 AND _contents = 'We talked it through'"));
    }

    @Test
    public void deleteAsksFirstAndOnlyForAnExistingEntry() {
        InputActivity empty = openDay("2024-03-05", "CALENDAR");
        Screens.tap(empty, "Delete");
        // With no stored entry for the day, Delete opens no dialog at all.
        assertNull(Screens.dialog());

        Screens.write("2024-03-05", 0, "Late again", 9, "");
        InputActivity entry = openDay("2024-03-05", "CALENDAR");
        Screens.tap(entry, "Delete");
        Dialog ask = Screens.dialog();
        assertEquals("Delete this note?", Screens.text(ask, R.id.txtContent));
        Screens.tap(ask, R.id.buttonCancel);
        // Cancel leaves the row in place.
        assertEquals(1, Screens.count("1 = 1"));

        Screens.tap(entry, "Delete");
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        assertEquals(0, Screens.count("1 = 1"));
        // A screen opened with CALENDAR goes to the home screen after deleting.
        assertEquals(MainActivity.class.getName(), started(entry));
    }

    @Test
    public void leavingWithChangesAsksToSaveAndReturnsWhereItCameFrom() {
        InputActivity unchanged = openDay("2024-03-06", "SEARCH");
        // With nothing edited, leaving asks nothing and goes back to the search screen named by
        // TYPE.
        unchanged.onBackPressed();
        assertNull(Screens.dialog());
        assertEquals(SearchActivity.class.getName(), started(unchanged));

        InputActivity entry = openDay("2024-03-06", "CALENDAR");
        type(entry, R.id.editTextArea, "Loud music");
        entry.onBackPressed();
        Dialog ask = Screens.dialog();
        assertEquals("Save your changes before leaving?", Screens.text(ask, R.id.txtContent));
        Screens.tap(ask, R.id.buttonConfirm);
        // Confirming saves the typed text under the screen's day before it leaves.
        assertEquals(1, Screens.count("_contents = 'Loud music' AND _event_date LIKE '2024-03-06 %'"));
        assertEquals(MainActivity.class.getName(), started(entry));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void blankTextSavesNothingAndTheClockStampsTheTime() {
        InputActivity entry = openDay("2024-03-07", "CALENDAR");
        type(entry, R.id.editTextArea, "   ");
        Screens.tap(entry, "Save");
        // Text of spaces only counts as blank, so no row is written.
        assertEquals(0, Screens.count("1 = 1"));

        type(entry, R.id.editTextArea, "At");
        Screens.tap(entry, "Time");
        String text = ((EditText) entry.findViewById(R.id.editTextArea)).getText().toString();
        // Time appends the current time as HH:mm plus a space after the typed text, e.g. "At21:05
        // ".
        assertTrue(text, text.matches("At\\d\\d:\\d\\d "));
        // Stamping the time leaves the screen open.
        assertFalse(entry.isFinishing());
    }
}
