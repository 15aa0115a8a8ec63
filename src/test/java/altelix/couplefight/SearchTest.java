/*
 * Robolectric tests for the search screen: the history list of the newest entries and its paging
 * on scroll, keyword search over content and memo, the month picker, the help dialog, and the
 * dialog a row opens to share, update or delete. Background tasks run on the calling thread and
 * the main looper is idled after each action, so the list is filled before the assertions read it.
 * Rows are built from the list's adapter rather than read from the screen.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The history list, keyword search, month picker, help, and a row's detail dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void runTasksInPlace() {
        // Runs AsyncTask work on the calling thread, so a query finishes before the main looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SearchActivity openSearch() {
        MainActivity home = Screens.home();
        Screens.tap(home, "Search");
        SearchActivity search = Screens.follow(home);
        Screens.idle();
        return search;
    }

    private View row(SearchActivity search, int position) {
        ListView list = search.findViewById(R.id.list);
        // No recycled view is passed, so each call builds a row from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(SearchActivity search, int position, int id) {
        return ((TextView) row(search, position).findViewById(id)).getText().toString();
    }

    private void find(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(word);
        search.findViewById(R.id.searchBtn).performClick();
        // Idling runs the search the click started, so the adapter holds its results.
        Screens.idle();
    }

    @Test
    public void historyListsTheNewestTwentyEntries() {
        for (int d = 1; d <= 25; d++) {
            // 25 entries, one per day, with types alternating by the day's parity; that is more
            // than one page.
            Screens.write(String.format("2024-01-%02d", d), d % 2, "Quarrel " + d, 10, "");
        }
        SearchActivity search = openSearch();

        // Only 20 of the 25 are listed, newest first, and 2024-01-25 is a Thursday.
        assertEquals(20, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("2024.01.25 Thursday", rowText(search, 0, R.id.dateTitleText));
        assertEquals("Quarrel 25", rowText(search, 0, R.id.mainTxt));
    }

    @Test
    public void keywordFindsContentOrMemoAndSaysWhenNothingMatches() {
        Screens.write("2024-02-01", 0, "Who does the dishes", 8, "");
        Screens.write("2024-02-02", 1, "Money", 8, "A dishes rota");
        Screens.write("2024-02-03", 1, "Holidays", 8, "");
        SearchActivity search = openSearch();

        find(search, "dishes");
        // The first entry matches on content and the second on memo; Holidays matches neither.
        assertEquals(2, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
        // Newest first, so row 0 is the February 2 entry and shows its memo.
        assertEquals("A dishes rota", rowText(search, 0, R.id.mg_text));
        // The February 1 entry has an empty memo, so its middle-ground block is hidden.
        assertEquals(View.GONE, row(search, 1).findViewById(R.id.middle_ground_layout).getVisibility());

        find(search, "garden");
        // With no match, the first row shows the searched word in quotes.
        assertEquals("\"garden\"", rowText(search, 0, R.id.searchText));
    }

    @Test
    public void rowDialogSharesUpdatesAndDeletesAfterAsking() {
        Screens.write("2024-02-05", 1, "Phone at dinner", 19, "No phones at the table");
        Screens.write("2024-02-06", 0, "Late pickup", 17, "");
        SearchActivity search = openSearch();

        // Newest first, so row 1 is the February 5 entry, which has a memo.
        row(search, 1).performClick();
        Screens.tap(Screens.dialog(), R.id.shareTxt);
        Intent chooser = shadowOf(search).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the chooser's wrapped intent: the date title, the content, then the
        // memo after a [Middle ground] label.
        assertEquals("'2024.02.05 Monday'\nPhone at dinner'\n[Middle ground]No phones at the table", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 0 is Late pickup; after the confirmed delete the list holds only the other entry.
        row(search, 0).performClick();
        Screens.tap(Screens.dialog(), R.id.deleteTxt);
        Dialog ask = Screens.dialog();
        assertEquals("Delete this note?", Screens.text(ask, R.id.txtContent));
        Screens.tap(ask, R.id.buttonConfirm);
        assertEquals(0, Screens.count("_contents = 'Late pickup'"));
        assertEquals(1, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());

        row(search, 0).performClick();
        Screens.tap(Screens.dialog(), R.id.updateTxt);
        Intent update = shadowOf(search).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("2024-02-05", update.getStringExtra("TARGET_DATE"));
        assertEquals("SEARCH", update.getStringExtra("TYPE"));
        // Update opens the entry screen for the row's day with TYPE SEARCH and closes the search
        // screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void deletingAfterPagingListsFromTheFirstPageAgain() {
        for (int d = 1; d <= 22; d++) {
            Screens.write(String.format("2024-01-%02d", d), 0, "Quarrel " + d, 10, "");
        }
        SearchActivity search = openSearch();
        ListView list = search.findViewById(R.id.list);
        ListAdapter firstPage = list.getAdapter();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports rows 0 to 19 visible out of 20, i.e. scrolled to the end, then goes idle, which
        // loads the next page: 22 rows in all.
        scroll.onScroll(list, 0, 20, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.idle();
        assertEquals(22, list.getAdapter().getCount());
        // The next page is read into a new list: the one on screen is not changed under it.
        assertEquals(20, firstPage.getCount());

        // Row 21 is the oldest entry, Quarrel 1, from the second page.
        row(search, 21).performClick();
        Screens.tap(Screens.dialog(), R.id.deleteTxt);
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        // After the delete the list starts over from the first page: the newest 20 of the 21 rows
        // left, headed by Quarrel 22.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Quarrel 22", rowText(search, 0, R.id.mainTxt));
    }

    private void pickMonth(SearchActivity search, String shown, int year, int month) {
        Screens.tap(search, shown);
        // The shown month label opens a date picker; DatePicker months are zero-based, so 2 is
        // March and the day of 15 does not matter.
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(year, month, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void monthPickerListsOnlyTheChosenMonthAndHelpCloses() {
        Screens.write("2024-02-28", 0, "February", 8, "");
        Screens.write("2024-03-01", 1, "March first", 8, "");
        Screens.write("2024-03-20", 0, "March twentieth", 8, "");
        SearchActivity search = openSearch();

        pickMonth(search, "Choose a month", 2024, 2);
        assertEquals("2024/03", ((TextView) search.findViewById(R.id.textDate)).getText().toString());
        // Only the two March entries are listed, newest first; February 28 is left out.
        assertEquals(2, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("March twentieth", rowText(search, 0, R.id.mainTxt));

        pickMonth(search, "2024/03", 2024, 3);
        // Month 3 is April, which has no entries, so the first row shows the month in quotes.
        assertEquals("\"2024/04\"", rowText(search, 0, R.id.searchText));

        Screens.tap(search, "Help");
        Dialog help = Screens.dialog();
        Screens.tap(help, R.id.btnClose);
        // Close dismisses the help dialog.
        assertFalse(help.isShowing());
    }
}
