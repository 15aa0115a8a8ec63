/*
 * Activity for writing, editing or deleting the single record kept for one day: content text, a
 * goal text, an hour from the spinner and the checked radio button. onCreate reads the target day
 * and the return type from the intent, then loadEntry fills the fields from FightDatabase and
 * records the loaded text lengths. Saving inserts or updates the row, shows a short confirmation
 * dialog and reloads; deleting asks first, removes the row by its id and returns home. Leaving the
 * screen compares current text lengths with the loaded ones and offers to save when they differ.
 * saveEntry and deleteRecord close the shared connection, so each database write must follow a
 * loadEntry, which reopens it.
 */
package altelix.couplefight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import db.DbHelper;
import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;
import app.db.IntentFactory;
import app.db.StringUtils;

/**
 * Screen for writing or editing the single record stored for one day. The day string held in
 * searchParam is the lookup key for loading, updating and inserting.
 */
public class InputActivity extends BaseActivity {

    TextView dateText;
    TextView dateViewText;
    EditText contentInput;
    EditText goalInput;
    Spinner hourSpinner;
    Dialog checkDialog = null;
    RadioGroup radioGroup;
    ArrayAdapter hourAdapter;
    String entryType = "";
    /**
     * Length of the loaded content as a decimal string, or "0" when no row was loaded; confirmExit
     * compares it with lastContentLength.
     */
    String initContentLength = "0";
    String lastContentLength = "";
    String initGoalLength = "0";
    String lastGoalLength = "";
    /**
     * Index of the checked radio button among the group's children, or -1 while none is checked;
     * passed as the type value to insert and update.
     */
    int selectedOption = -1;
    /**
     * Row id read from column 2 by loadEntry; it stays 0 when the day has no row, and then the
     * delete button does nothing.
     */
    int readDataKey = 0;
    /**
     * Set by the first touch after a focus change, so only that touch forces the cursor to the end
     * and later touches place it freely.
     */
    boolean contentCursorSet = false;
    boolean goalCursorSet = false;
    private DbHelper dbHelper;
    /**
     * Action requested by the save or delete button, replayed by onRequestPermissionsResult when
     * request 1024 is granted.
     */
    private String pendingAction;

    /**
     * Tokens compared with equals in performAction and onRequestPermissionsResult.
     */
    private final String saveAction;
    private final String deleteAction;

    public InputActivity() {
        saveAction = "save";
        deleteAction = "delete";
        pendingAction = "";
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-change check as the left button instead of closing at
        // once.
        confirmExit();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);

        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dateText = (TextView) findViewById(R.id.textDate);
        dateViewText = (TextView) findViewById(R.id.text_for_view_date);
        hourSpinner = (Spinner) findViewById(R.id.spinner1);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

        /*
         * 나 체크
         */
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // Checking a button from loadEntry also runs this, so selectedOption follows the
                // stored type as well as user taps.
                selectedOption = group.indexOfChild(rb);
                SharedPreferences sp = getSharedPreferences("sp_cf", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Stores the checked view id, not the child index, under "mine".
                editor.putInt("mine", checkedId);
                editor.apply();

            }
        });

        // Index 0 is the prompt, so hour n sits at position n, for example hour 13 at position 13;
        // loadEntry relies on this to select the stored hour.
        String[] arrayHour = {getResources().getString(R.string.time_prompt) , "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
        hourAdapter = new ArrayAdapter(this, R.layout.activity_spiner_item, arrayHour);
        hourSpinner.setAdapter(hourAdapter);

        hourSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        contentInput = (EditText) findViewById(R.id.editTextArea);
        goalInput = (EditText) findViewById(R.id.edit_the_goal);

        // searchParam gets the target date from the launching intent, and TYPE decides where goHome
        // returns to.
        if (this.getIntent() != null) {
            searchParam = this.getIntent().getStringExtra("TARGET_DATE");
            entryType = this.getIntent().getStringExtra("TYPE");
        } else {
            searchParam = DateUtils.today();
        }
        Log.e("jinsu", "====================== serarchParam : " + searchParam);
        dateText.setText(DateUtils.formatDate(searchParam));
        dateViewText.setText(DateUtils.formatDayView(searchParam));

        final Button buttonClock = (Button) findViewById(R.id.btnClock);
        final Button buttonSave = (Button) findViewById(R.id.btnSave);
        final Button buttonDelete = (Button) findViewById(R.id.btnDelete);

        final Button buttonKeyboard = (Button) findViewById(R.id.btnKeyboard);

        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = saveAction;
                performAction(saveAction);
            }
        });

        buttonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a day that loadEntry found a row for can be deleted.
                if(readDataKey > 0){
                    pendingAction = deleteAction;
                    performAction(deleteAction);
                }

            }
        });

        buttonKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentInput.requestFocus();
                moveCursorToEnd();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard: it opens if hidden and closes if already shown.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        buttonClock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = DateUtils.currentTime();
                // Appends the current time and a space; moveCursorToEnd then puts the cursor after
                // the stamp so typing continues there.
                String content = contentInput.getText() + time  + " ";
                contentInput.setText(content);
                moveCursorToEnd();
            }
        });


        contentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reset on both gaining and losing focus, so the next touch after either moves the
                // cursor to the end again.
                contentCursorSet = false;
            }
        });

        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The event is first handed to the EditText itself so normal touch handling still
                // runs; returning true then consumes it.
                contentInput.onTouchEvent(event);
                if (!contentCursorSet) {
                    moveCursorToEnd();
                    contentCursorSet = true;
                }
                return true;
            }
        });

        goalInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                goalCursorSet = false;
            }
        });

        goalInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                goalInput.onTouchEvent(event);
                if (!goalCursorSet) {
                    goalInput.setSelection(goalInput.getText().length());
                    goalCursorSet = true;
                }
                return true;
            }
        });

        dbHelper = new DbHelper(this);
        // saveEntry and deleteRecord close this connection. loadEntry therefore reopens it
        // before every query.
        database = dbHelper.getWritableDatabase();
        loadEntry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(checkDialog != null){
            checkDialog.dismiss();
        }
    }
    public void onPerformLeftButton(View view) {
        vibrate();
        confirmExit();
    }

    /**
     * Only lengths are compared, so an edit that leaves both the content and goal lengths
     * unchanged goes home without asking. Any exception while checking also goes home.
     */
    private void confirmExit(){
        try{
            lastContentLength = String.valueOf(contentInput.getText().length());
            lastGoalLength = String.valueOf(goalInput.getText().length());

            DebugLog.log("jinsu", "================== InitDataLength : " + initContentLength + "         LastDataLength : " + lastContentLength);
            if(!initContentLength.equals(lastContentLength) || !initGoalLength.equals(lastGoalLength)){
                showSaveDialog(getResources().getString(R.string.input_1));
            }else{
                goHome();
            }
        }catch(Exception e){
            e.printStackTrace();
            goHome();
        }
    }

    /**
     * After a save, loadEntry reopens the connection saveEntry closed and resets the initial
     * lengths to the stored text, so a following back press does not ask to save again.
     */
    private void performAction(String action) {
        if(action.equals(saveAction)){
            saveEntry();
            loadEntry();
        }else if(action.equals(deleteAction)){
            showDeleteDialog(getResources().getString(R.string.input_2));
        }
    }
    private void loadEntry() {
        Cursor cursor = null;

        // The helper reopens the connection that saveEntry may have closed.
        database = dbHelper.getWritableDatabase();
        try {
            // Columns read below: 0 radio index, 1 content, 2 row id, 3 hour, 4 goal text.
            cursor = FightDatabase.selectByDay(database, searchParam);

            if (cursor != null) {
                try {
                    DebugLog.log("jinsu", "================== cursor.getCount() : " + cursor.getCount());
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        int iType = cursor.getInt(0);
                        String contents = cursor.getString(1);
                        readDataKey = cursor.getInt(2);
                        int hour = cursor.getInt(3);
                        String mgContent = cursor.getString(4);

                        DebugLog.log("jinsu", "================== iType : " + iType);
                        DebugLog.log("jinsu", "================== contents : " + contents);
                        DebugLog.log("jinsu", "================== readDataKey : " + readDataKey);
                        DebugLog.log("jinsu", "================== hour : " + hour);
                        DebugLog.log("jinsu", "================== mgContent : " + mgContent);
                        contentInput.setText(StringUtils.isEmpty(contents) ? "" : contents);
                        // An hour of 0 is not among the adapter's strings, so no matching position
                        // is found for it.
                        int spinnerPosition = hourAdapter.getPosition(String.valueOf(hour));

                        //set the default according to value
                        hourSpinner.setSelection(spinnerPosition);
                        goalInput.setText(StringUtils.isEmpty(mgContent) ? "" : mgContent);

                        // These lengths are the baseline confirmExit checks against; a day without
                        // a row keeps "0" for both.
                        initContentLength = StringUtils.isEmpty(contents) ? "0" : String.valueOf(contents.length());
                        initGoalLength = StringUtils.isEmpty(mgContent) ? "0" : String.valueOf(mgContent.length());

                        /**
                         * reflects the data and gives radio button
                         */
                        ((RadioButton) radioGroup.getChildAt(iType)).setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            // Runs whether or not a row was found; the outer catch turns a failed query into the
            // info_1 toast.
            moveCursorToEnd();
        } catch (Exception e){
            Toast.makeText(this, getResources().getString(R.string.info_1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the save confirmation for 1500 ms; the timer runs once on its own thread, dismisses
     * the dialog if the activity is not finishing, then cancels itself.
     */
    public void showTimedDialog() {
        try {
            if (!isFinishing()) {
                // Kept in a field so onDestroy can dismiss it if the activity ends while it is
                // showing.
                checkDialog = new Dialog(this);
                checkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                checkDialog.setContentView(R.layout.activity_check_dialog);

                checkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                checkDialog.show();

                Timer timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (checkDialog != null && checkDialog.isShowing()) {
                                checkDialog.dismiss();
                            }
                        }
                        timer.cancel();
                    }
                };

                timer.schedule(tt, 1500);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Confirming deletes the row with readDataKey, dismisses the dialog and leaves the screen;
     * cancel only closes the dialog.
     */
    public void showDeleteDialog(String strMessage) {
        try{
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_question_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                String strTitle = getResources().getString(R.string.txt_11);
                TextView title = (TextView) dialog.findViewById(R.id.txtContent);
                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText(strTitle);
                title.setText(strMessage);
                applyTypeface(title);
                applyTypeface(txtTitle);

                Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                applyButtonTypeface(btnCancel);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.buttonCancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                final Button btnConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                applyButtonTypeface(btnConfirm);
                btnConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.buttonConfirm:
                                deleteRecord(readDataKey);
                                dialog.dismiss();
                                goHome();
                                break;
                        }
                    }
                });
                dialog.show();
            }
        }catch(Exception e){

        }
    }

    /**
     * The database is closed on both success and failure; a failure is told in a toast.
     */
    private void deleteRecord(int id){
        try{
            // Uses the connection opened by the last loadEntry, which the delete dialog path
            // always follows.
            FightDatabase.deleteById(database, id);
            database.close();
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.setting_45), Toast.LENGTH_LONG).show();
            if(database != null){
                database.close();
            }
        }

    }

    /**
     * Cancel discards the edits and goes home; confirm saves and goes home, so no reload is needed
     * after this save.
     */
    public void showSaveDialog(String strMessage) {
        try{
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_question_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                String strTitle = getResources().getString(R.string.txt_11);
                TextView title = (TextView) dialog.findViewById(R.id.txtContent);
                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText(strTitle);
                title.setText(strMessage);
                applyTypeface(title);
                applyTypeface(txtTitle);

                Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.buttonCancel:
                                dialog.dismiss();
                                goHome();
                                break;
                        }
                    }
                });
                Button btnConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                btnConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.buttonConfirm:
                                saveEntry();
                                dialog.dismiss();
                                goHome();
                                break;
                        }
                    }
                });

                applyButtonTypeface(btnConfirm);
                applyButtonTypeface(btnCancel);
                dialog.show();
            }
        }catch(Exception e){

        }

    }

    public void saveEntry() {
        try {

            // Numbers 1 to 24 are at most two characters and are parsed; a selection of three or
            // more characters, such as a longer prompt, leaves hour at 0.
            String strHour = hourSpinner.getSelectedItem().toString();
            int hour=0;
            if(strHour.length() < 3){
                hour = Integer.parseInt(hourSpinner.getSelectedItem().toString());
            }

            DebugLog.log("jinsu", "================== 년/월/일: " + dateText.getText().toString());
            DebugLog.log("jinsu", "================== 싸운시각: " + hour);
            DebugLog.log("jinsu", "================== 내용: " + contentInput.getText());
            DebugLog.log("jinsu", "================== 합의점: " + goalInput.getText());
            DebugLog.log("jinsu", "================== 본인이 먼저 잘못 여부: " + selectedOption);

            // The day key searchParam decides between update and insert, while the row itself is
            // written with the formatted date shown in dateText.
            Cursor cursor = FightDatabase.selectByDay(database, searchParam);
            // Apostrophes are removed from both texts and written back to the fields, so the
            // screen shows exactly what is stored; this can change the lengths confirmExit
            // compares.
            String contents = contentInput.getText().toString().replaceAll("'", "");

            contentInput.setText(contents);
            String mGoalContent = goalInput.getText().toString().replaceAll("'", "");


            goalInput.setText(mGoalContent);

            // Blank or whitespace-only content saves nothing and shows no confirmation. Its
            // cursor is closed below, and the database still in finally.
            if (!StringUtils.isEmpty(contents) && contents.trim().length() > 0) {
                if (cursor != null) {
                    try {
                        DebugLog.log("jinsu", "================== 작성된 글이 존재하는지 체크 : " + cursor.getCount());
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            DebugLog.log("jinsu", "================== 업데이트 ");

                            // An existing row is updated in place by its id, so a day keeps one
                            // row.
                            int id = cursor.getInt(2);

                            FightDatabase.update(database, selectedOption, dateText.getText().toString(), contents, id, hour, mGoalContent);
                            
                        } else {
                            DebugLog.log("jinsu", "================== 신규등록 ");
                            FightDatabase.insert(database, selectedOption, dateText.getText().toString(), contents, hour, mGoalContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DebugLog.log("jinsu", "================== finaslly ");
                        cursor.close();
                    }
                } else {
                    // With no cursor at all the entry is treated as new and inserted.
                    FightDatabase.insert(database, selectedOption, dateText.getText().toString(), contents, hour, mGoalContent);
                }

                // The confirmation appears only when non-blank content was written.
                showTimedDialog();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The connection is closed even on success, so any later query or write needs
            // loadEntry to reopen it first.
            if(database != null){
                database.close();
            }
        }
    }

    /**
     * A TYPE of exactly "SEARCH" returns to the search screen; any other value returns home.
     * finish removes this screen so back does not return to it.
     */
    public void goHome() {
        Intent intent = null;
        if(StringUtils.isEmpty(entryType) || !entryType.equals("SEARCH")) {
            intent = IntentFactory.homeScreen(this);
        } else {
            intent = IntentFactory.searchScreen(this);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Used after setText and on first touch so typing continues at the end of the content.
     */
    public void moveCursorToEnd() {
        contentInput.setSelection(contentInput.getText().length());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1024: {
                // The request is treated as denied unless the first two results are both granted.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Repeats the action the user chose before the permission prompt, in the same
                // order as performAction.
                if(pendingAction.equals(saveAction)){
                    saveEntry();
                    loadEntry();
                }else if(pendingAction.equals(deleteAction)){
                    showDeleteDialog(getResources().getString(R.string.input_2));
                }
                return;
            }
            // Request code -1 is ignored; any other code goes to the base class.
            case -1: {
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }
}
