/*
 * Lists stored history rows that match a keyword or a picked year and month, loading them page by
 * page through FightDatabase.selectUsingContents on an AsyncTask. A search can start from the
 * typed text, the date picker, onCreate or a delete callback; each sets searchParam and page, then
 * search launches a fresh SearchTask whose onPostExecute installs the adapter it built. When the
 * list rests at its end, the scroll listener raises page and asks for the next page, and the
 * loading flag keeps loads from overlapping. Back and the left button return to the home screen. A
 * storage permission result repeats the search, closes the screen or shows a dialog leading to the
 * app's system settings.
 */
package altelix.couplefight;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;

import db.DbHelper;
import history.HistoryAdapter;
import history.HistoryListener;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;
import app.db.IntentFactory;
import app.db.StringUtils;

/**
 * Search screen that pages history rows matching the keyword held in searchParam, 20 at a time,
 * appending a page when the list is scrolled to its end.
 */
public class SearchActivity extends BaseActivity implements HistoryListener {
    Dialog dialog = null;

    /**
     * Opened in onCreate; only its writable database is kept, in the database field that
     * SearchTask queries.
     */
    private DbHelper dbHelper;
    LinearLayout btnsLayout, searchEnableLayout;
    ListView listView;
    HistoryAdapter adapter;
    private EditText searchEditText;
    Button deleteButton;
    private ProgressBar progressBar;
    /**
     * Raw list handed to each HistoryAdapter as its backing list; it is replaced rather than
     * cleared whenever a search restarts at page 1.
     */
    private ArrayList results = new ArrayList();
    private AdView adView;
    /**
     * Set by onScroll whenever the last item is on screen, and read when scrolling goes idle to
     * decide whether to load another page.
     */
    private boolean atListEnd = false;
    private final int pageSize = 20;
    /**
     * True from loadNextPage until onPostExecute, so an idle scroll at the end cannot queue a
     * second page while one is in flight.
     */
    private boolean loading = false;
    /**
     * One-based page number passed with pageSize to the query. loadNextPage raises it,
     * onPostExecute lowers it again when that page returns nothing, and every fresh search resets
     * it to 1.
     */
    private int page = 1;
    /**
     * Filled by savePosition before a page load; savedPosition is reapplied with setSelection once
     * the new adapter is set.
     */
    int savedPosition, savedOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initAds();

        getSupportActionBar().hide();

        btnsLayout = (LinearLayout) findViewById(R.id.btnsLayout);
        searchEnableLayout = (LinearLayout) findViewById(R.id.searchEnableLayout);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        ImageView searchBtn = (ImageView) findViewById(R.id.searchBtn);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed text but leaves searchParam and the shown results as they are.
                hideKeyboard();
                searchEditText.setText("");
                deleteButton.setVisibility(View.VISIBLE);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchFromInput();
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs on every key event that reaches the listener, before the Enter check. Only
                // an Enter key-down starts a search and consumes the event; all other events pass
                // through.
                hideKeyboard();
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    startSearchFromInput();
                    return true;
                } else {
                    return false;
                }
            }
        });

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && atListEnd && !loading) {
                    progressBar.setVisibility(View.VISIBLE);
                    savePosition();
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 12, 8 visible and 20 total gives 20 >= 20, so the end is
                // reached. An empty list never counts as its end.
                atListEnd = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        // The database must be open before refreshSearch below, since SearchTask queries it from
        // its background thread.
        dbHelper = new DbHelper(this);
        database = dbHelper.getWritableDatabase();

        // Runs the first search with whatever searchParam holds when the screen opens.
        refreshSearch();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen; the home screen is then started
        // explicitly.
        super.onBackPressed();

        Intent intent = IntentFactory.homeScreen(this);
        startActivity(intent);
        finish();
    }

    /**
     * Click handler named from the layout; after hiding the keyboard it does the same as back.
     */
    public void onPerformLeftButton(View view) {
        hideKeyboard();

        Intent intent = IntentFactory.homeScreen(this);
        startActivity(intent);
        finish();
    }

    /**
     * Runs one page query off the main thread and builds the next adapter there; onPostExecute, on
     * the main thread, installs it. Each search needs a new instance because an AsyncTask can be
     * executed only once.
     */
    public class SearchTask extends AsyncTask<String, String, Boolean> {
        private String keyword = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                // The keyword is kept on the task so that onPostExecute can build the no-results
                // adapter with it.
                keyword = param[0];

                // A word starts a new list; the next page copies the shown rows into a new list,
                // so the adapter on screen is never changed from this thread.
                results = StringUtils.isEmpty(keyword) ? new ArrayList(results) : new ArrayList();
                DebugLog.log("jinsu", "================== doInBackground 검색어: " + keyword);

                // page and pageSize decide which slice comes back. A null cursor falls through to
                // the false result at the end.
                Cursor contentsList = FightDatabase.selectUsingContents(database, keyword, page, pageSize);
                if (contentsList != null) {
                    if (contentsList.getCount() > 0) {
                        // The adapter is built here but attached to the list only in
                        // onPostExecute. Each cursor row becomes one item, with column 3 passed
                        // both as text formatted by DateUtils and as its raw value.
                        adapter = new HistoryAdapter(listView, getApplicationContext(), results, keyword, Boolean.FALSE);
                        while (contentsList.moveToNext()) {
                            adapter.addItem(contentsList.getString ( 1 ),
                                            contentsList.getInt ( 0 ),
                                            contentsList.getInt ( 2 ),
                                            DateUtils.formatDate(SearchActivity.this, contentsList.getString ( 3 )),
                                            contentsList.getString ( 3 ),
                                            contentsList.getInt ( 4 ),
                                            contentsList.getString ( 5 ));
                        }
                        contentsList.close();

                        // The keyboard is hidden through runOnUiThread because this method does
                        // not run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                if (imm != null) imm.hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });

                        return true;
                    } else {
                        contentsList.close();
                        return false;
                    }
                }
            } catch (SQLException e) {
                Log.e("selectUsingContentsTask", e.getMessage(), e);
            } catch (Exception e2) {
                Log.e("selectUsingContentsTask", e2.getMessage(), e2);
            }
            // Reached when the cursor is null or a query step threw; onPostExecute treats it like
            // an empty page.
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            if (!ret) {
                // Undoes the increment from loadNextPage, so the next scroll to the end requests
                // the same page again instead of skipping it. A first page was never raised.
                if (page > 1) --page;
                // No results: show a placeholder row
                if (!searchParam.equals("")) {
                    // Only when a search term exists: the trailing TRUE flag and a single blank
                    // row make up the no-results placeholder, which is set on the list in place of
                    // the current adapter.
                    adapter = new HistoryAdapter(listView, getApplicationContext(), results, keyword, Boolean.TRUE);
                    adapter.addItem("", 0, 0, "", "", 0, "");
                    listView.setAdapter(adapter);
                }
            } else {
                listView.setAdapter(adapter);
            }
            // Cleared on both outcomes so the next idle scroll at the end can request another
            // page.
            loading = false;

            // The progress bar stays up for 2000 ms after the result is shown, whether or not rows
            // came back.
            new Handler ().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 2000);

            // Setting a new adapter resets the list's scroll, so the first visible row saved
            // before the load is selected again.
            listView.setSelection(savedPosition);
        }
    }

    /**
     * Records the first visible row and the top edge of its view (0 when no child is laid out),
     * just before the next page is requested.
     */
    private void savePosition() {
        savedPosition = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(0);
        savedOffset = (view == null) ? 0 : view.getTop();

        Log.i("jinsu", "mPosition : " + savedPosition + "," +savedOffset);
    }
    /**
     * Called on the main thread while loading is false. It marks a load as busy, advances page and
     * searches the current searchParam again.
     */
    private void loadNextPage() {
        loading = true;
        ++page;
        search(searchParam);
    }

    /**
     * If starting the task throws, the exception is printed and the search is skipped.
     */
    private void search(String keyword) {
        try {
            new SearchTask().execute(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshSearch() {
        search(searchParam);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * The text is trimmed, so input of only spaces counts as empty and leaves the current results
     * and page untouched; any other input restarts the list at page 1.
     */
    private void startSearchFromInput() {
        hideKeyboard();
        searchParam = searchEditText.getText().toString().trim();

        if (!searchParam.equals("")) {
            results = new ArrayList();
            page = 1;
            refreshSearch();
        }
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback and requests an ad for the
     * layout's banner without waiting for initialization to finish.
     */
    public void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Opens a year-and-month picker preset to today; the chosen month is shown in textDate and
     * searched.
     */
    public void onDateLayoutClick(View view) {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                try {
                    // DatePicker months start at 0, so month index 2 becomes 3 before
                    // DateUtils.twoDigits formats it; the result is joined to the year with a
                    // slash.
                    String currentDate = selectedyear + "/" + DateUtils.twoDigits(selectedmonth + 1);
                    DebugLog.log("jinsu", "================== currentDate : " + currentDate);

                    ((TextView) findViewById(R.id.textDate)).setText(currentDate);
                    // The month is searched like a typed keyword, from page 1, so later page
                    // loads and the no-results row use it too.
                    searchParam = currentDate;
                    page = 1;
                    search(currentDate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Hides the calendar view so that only the spinners are shown.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Hide the day spinner so only year and month can be picked
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // getIdentifier returns 0 when the platform has no view by that name, so the day
            // spinner is hidden only when it is found, and only above API level N.
            int dayViewId = getResources().getIdentifier("day", "id", "android");
            DebugLog.log("jinsu", "================== dayViewId : " + dayViewId);
            if (dayViewId > 0) datePickerDialog.getDatePicker().findViewById(dayViewId).setVisibility(View.GONE);
        }
        datePickerDialog.show();
    }

    /**
     * Shows the help layout in an untitled dialog with a transparent window. A finishing screen
     * shows nothing, and any exception while building the dialog is swallowed.
     */
    public void onHelpClicked(View view) {
        final Dialog dialog;
        try {
            if (isFinishing()) return;
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_help_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((Button) dialog.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btnClose) dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Explains why storage access is needed. Cancel only closes the dialog; Confirm also opens
     * this app's details page in system settings and finishes this screen.
     */
    public void showPermissionDialog() {
        final Dialog dialog;
        try {
            if (isFinishing()) return;
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_question_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((TextView) dialog.findViewById(R.id.txtContent)).setText(getResources().getString(R.string.info_9));
            ((Button) dialog.findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.buttonCancel) {
                        if (!isFinishing()) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    }
                }
            });

            ((Button) dialog.findViewById(R.id.buttonConfirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.buttonConfirm) {
                        if (!isFinishing()) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }

                        // Open this app's system settings page
                        try {
                            // The package: URI selects this app's details page, and NEW_TASK
                            // starts that page in its own task.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // Shown only while the activity is still alive and the dialog is not already up.
            if (!isFinishing() && !dialog.isShowing()) dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * HistoryListener callback: an update reported by the list closes this screen.
     */
    @Override
    public void onUpdated() {
        finish();
    }

    /**
     * For request code 1024, the current search is repeated if the first two results are granted;
     * otherwise the permission state is checked again. Code -1 is dropped without reaching super,
     * and any other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1024:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    search(searchParam);
                } else {
                    checkStoragePermission();
                }
                break;
            case -1:
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Chooses what to do from the current write-storage state and from whether a rationale should
     * be shown.
     */
    private void checkStoragePermission() {
        boolean writeExternalStoragePermissionRequest = ActivityCompat.shouldShowRequestPermissionRationale(SearchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(SearchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Denied with a rationale to show means the user refused, so the screen closes.
        if (writeExternalStoragePermission == PackageManager.PERMISSION_DENIED && writeExternalStoragePermissionRequest) {
            finish();
        } else if (writeExternalStoragePermission == PackageManager.PERMISSION_DENIED && !writeExternalStoragePermissionRequest) {
            showPermissionDialog();
        } else if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            // Already granted: the current search is run again.
            search(searchParam);
        }
    }

    /**
     * HistoryListener callback after a row is deleted. The reload is posted to the main thread
     * because the list, the adapter and the task start belong there; it restarts from page 1 with
     * an empty adapter, then searches the same searchParam again.
     */
    @Override
    public void onDeleted() {
        DebugLog.log("jinsu", "reloadList() : serarchParam = " + searchParam);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                results = new ArrayList ();
                page = 1;
                adapter = new HistoryAdapter(listView, getApplicationContext(), results, searchParam, Boolean.FALSE);
                listView.setAdapter(adapter);

                search(searchParam);
            }
        });
    }
}
