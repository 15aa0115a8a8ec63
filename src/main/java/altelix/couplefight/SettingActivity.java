/*
 * Settings screen: each row in the layout starts one action, such as lock, font or language
 * settings, backup, restore or reset of the SQLite file, feedback or share mail, store links, or
 * the privacy page. Backup and reset go through onClickMode, then showConfirmDialog, whose confirm
 * switch runs backupDatabase or resetDatabase. Restore first goes through loadBackupFiles and
 * showBackupFileList, which sets selectedBackupPath before the same confirm step. Outcomes are
 * reported through showMessage, which closes itself after three seconds. The database connection
 * is opened in onCreate and is closed or reopened by restore and reset, and the pendingAction and
 * dialog fields are shared across these calls.
 */
package altelix.couplefight;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import csv.CsvWriter;
import db.BackupFileListLoader;
import db.BackupFileLoader;
import db.DbHelper;
import app.db.AppInfo;
import app.db.BackupPaths;
import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;
import app.db.IntentFactory;
import app.db.PasscodePrefs;
import app.db.StringUtils;

/**
 * Uses the database, prefs and localeCode fields and the typeface, locale and vibrate helpers,
 * which this class does not declare, so they come from BaseActivity.
 */
public class SettingActivity extends BaseActivity {

    /**
     * These action keys are private final Strings initialised with literals, which makes them
     * constant variables; that is what allows the switch in showConfirmDialog to use them as case
     * labels.
     */
    private final String restoreAction = "restoreDB";
    private final String initAction = "initDB";
    private final String excelAction = "excelDown";
    private final String exportAction = "exportDB";
    /**
     * Shows the name of the current language and is rewritten by the confirm button of the
     * language dialog.
     */
    TextView languageLabel;
    /**
     * Read once in onCreate. It decides whether the lock row asks for the passcode first and which
     * text updateLockDescription shows.
     */
    boolean passcodeEnabled;
    /**
     * selectedBackupPath is written by the backup list click and read by restoreDatabase.
     * pendingAction records which row was tapped last, so onRequestPermissionsResult can resume
     * either export or restore.
     */
    private String selectedBackupPath = "", pendingAction = "";
    /**
     * Raw list of backup file paths filled by loadBackupFiles; showBackupFileList casts each
     * element to String, so every entry must be a String.
     */
    private ArrayList backupFiles;
    /**
     * Created in onCreate. Each getWritableDatabase call on it hands out the connection stored in
     * the database field.
     */
    private DbHelper dbHelper;
    /**
     * Holds the latest dialog made by showLanguageDialog or showMessage, and each call replaces
     * it. The language dialog's buttons dismiss whatever this field holds at click time.
     */
    Dialog dialog = null;
    /**
     * Child position of the checked radio button: 0 follows the device, 1 is English and 2 is
     * Korean, as the confirm handler maps them.
     */
    int selectedLanguageIndex;

    /**
     * Finishes this screen after starting lock settings. It is reached directly when no passcode
     * is set, or from onActivityResult once the passcode check returns RESULT_OK.
     */
    private void openLockSetting() {
        Intent intent = IntentFactory.lockSettingScreen(this);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the in-app web view with ACTION set to PRIVACY. The activity is not finished, so back
     * returns here.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("ACTION", "PRIVACY");
        startActivity(intent);
    }

    /**
     * 데이터 초기화
     */
    private void resetDatabase() {
        try {
            // Reopens the connection that an earlier reset or restore closed.
            database = dbHelper.getWritableDatabase();
            // Deletes every row through FightDatabase on the freshly obtained writable connection.
            FightDatabase.deleteAll(database);
            // Closing here leaves the database field holding a closed connection until
            // restoreDatabase or another reset asks dbHelper for a new one.
            database.close();
            showMessage(getResources().getString(R.string.setting_44));
        } catch (Exception e) {
            // If getWritableDatabase threw, the field may still hold an earlier connection, so it
            // is closed whenever it is non-null before the failure message.
            if (database != null) {
                database.close();
            }
            showMessage(getResources().getString(R.string.setting_45));
        }
    }

    /**
     * 복원하기
     */
    private void restoreDatabase() {
        // Copies the file at selectedBackupPath over the app's database file byte for byte, then
        // reopens the connection. Any exception on the way shows the same failure message as an
        // unwritable storage root.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            DebugLog.log("devlog", "================== sd: " + sd.toString());
            DebugLog.log("devlog", "================== getFilesDir(): " + data.toString());

            // Only a writable external storage root lets the copy run; otherwise the failure
            // message appears and the database is left alone.
            if (sd.canWrite()) {
                // The path is relative, so new File(data, ...) resolves it under
                // Environment.getDataDirectory().
                String currentDBPath = "/data/altelix.couplefight/databases/couplefight.db";

                String backupDBPath = selectedBackupPath;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(backupDBPath);

                // The file is replaced only while this screen's connection is closed.
                database.close();
                // try-with-resources closes both channels before getWritableDatabase runs, so the
                // helper opens the finished file and not one still being written.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    // FileOutputStream opened without append truncates the old database, and
                    // transferFrom writes from position 0 up to src.size() bytes, so the target
                    // ends up holding the backup's contents.
                    dst.transferFrom(src, 0, src.size());

                    DebugLog.log("devlog", "================== src.size(): " + src.size());
                    DebugLog.log("devlog", "================== dst.size(): " + dst.size());
                }
                // Reopening gives later actions on this screen a live connection again.
                database = dbHelper.getWritableDatabase();

                String msg = "";
                // Success is judged only by the target file existing after the copy; once the
                // output stream has opened, the file exists.
                if (currentDB.exists()) {
                    msg = getResources().getString(R.string.setting_38);
                } else {
                    msg = getResources().getString(R.string.setting_39);
                }

                showMessage(msg);

            } else {
                String msg = getResources().getString(R.string.setting_39);
                showMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            String msg = getResources().getString(R.string.setting_39);
            showMessage(msg);
        }
    }

    /**
     * 언어설정
     */
    private void showLanguageDialog() {
        // Builds a title-less dialog with three radio buttons, pre-checks the stored language
        // index, and on confirm saves the index and applies the matching locale. Any exception
        // leaves the dialog unshown and is swallowed.
        try {
            if (!isFinishing()) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_language);
                // A transparent window background lets the drawable shape defined in the layout
                // show instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title_lang);
                RadioButton btn1 = (RadioButton) dialog.findViewById(R.id.radio_btn_1);
                RadioButton btn2 = (RadioButton) dialog.findViewById(R.id.radio_btn_2);
                RadioButton btn3 = (RadioButton) dialog.findViewById(R.id.radio_btn_3);

                applyTypeface(txtTitle);
                applyRadioTypeface(btn1);
                applyRadioTypeface(btn2);
                applyRadioTypeface(btn3);


                // The stored index is used as a child position. An index of 3 or more gives
                // getChildAt a null result, setChecked then throws, and the outer catch leaves the
                // dialog unshown.
                int selectedId = PasscodePrefs.getLanguageIndex(prefs);
                RadioButton checked = (RadioButton) radioGroup.getChildAt(selectedId);
                checked.setChecked(true);
                selectedLanguageIndex = selectedId;

                // Converts the checked view id into its position, so checking the third button
                // sets selectedLanguageIndex to 2.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton checked = (RadioButton) radioGroup.findViewById(checkedId);
                        selectedLanguageIndex = radioGroup.indexOfChild(checked);
                    }
                });

                Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_cancel) {
                            if (!isFinishing()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

                Button confirm = (Button) dialog.findViewById(R.id.bun_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.bun_confirm) {
                            // The index is saved before the locale switch below, so the choice
                            // persists even if applying the locale does not return.
                            PasscodePrefs.setLanguageIndex(prefs, selectedLanguageIndex);
                            if (!isFinishing()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            // Index 0 stores an empty language and passes it to setLanguage to
                            // follow the device. Index 1 stores "en" with Locale.US, and index 2
                            // stores "ko-KR" with Locale.KOREAN.
                            if (selectedLanguageIndex == 0) {
                                languageLabel.setText(getResources().getString(R.string.base_8));

                                PasscodePrefs.setLanguage(prefs, "");
                                setLanguage(PasscodePrefs.getLanguage(prefs));
                            } else if (selectedLanguageIndex == 1) {
                                languageLabel.setText("English");
                                PasscodePrefs.setLanguage(prefs, "en");
                                setLocale(Locale.US);
                            } else if (selectedLanguageIndex == 2) {
                                languageLabel.setText("한국어");
                                PasscodePrefs.setLanguage(prefs, "ko-KR");
                                setLocale(Locale.KOREAN);
                            }
                        }
                    }
                });

                applyButtonTypeface(confirm);
                applyButtonTypeface(cancel);

                // Shown only while the activity is alive and the dialog is not already on screen.
                if (!isFinishing()) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 데이터 백업
     */
    private void backupDatabase() {
        // BackupPaths.canBackup gates the whole backup; when it is false, only the setting_43
        // message is shown.
        if (BackupPaths.canBackup(getApplicationContext())) {
            try {
                // Same relative database path as restoreDatabase, resolved under the data
                // directory.
                final String inFileName = "/data/altelix.couplefight/databases/couplefight.db";

                File sdDir = Environment.getExternalStorageDirectory();
                File dataDir = Environment.getDataDirectory();

                DebugLog.log("devlog", "================== sdDir: " + sdDir.toString());
                DebugLog.log("devlog", "================== dataDir: " + dataDir.toString());

                // BackupPaths.prepare runs before backupDir is read and before the copy opens its
                // target file.
                BackupPaths.prepare();
                File dbFile = new File(dataDir, inFileName);

                String backupDbPath = BackupPaths.backupDir;

                // The name is backupDir, then "cf_bak_file_", then a timestamp, then ".db"; a
                // timestamp T gives backupDir + "cf_bak_file_T.db". backupDir is joined by plain
                // concatenation, so it needs a trailing separator for the file to land inside that
                // directory.
                File backupDB = new File(backupDbPath + "cf_bak_file_" + DateUtils.timestamp() + ".db");

                // Built only for the log line below, from its own DateUtils.timestamp call.
                String backup_file_name = backupDbPath + "cf_bak_file_" + DateUtils.timestamp() + ".db";
                Log.e("devlog", "== backup_file_name : " + backup_file_name);


                // When the source is missing, setting_40 is shown and the code then falls through
                // to the existence check below, which shows a second message.
                if (dbFile.exists()) {
                    try (FileChannel fis = new FileInputStream(dbFile).getChannel();
                         FileChannel fos = new FileOutputStream(backupDB).getChannel()) {
                        fos.transferFrom(fis, 0, fis.size());
                    }
                } else {
                    String msg = getResources().getString(R.string.setting_40);
                    showMessage(msg);
                }

                String msg = "";
                // Success is judged by the backup file existing after the copy.
                if (backupDB.exists()) {
                    msg = getResources().getString(R.string.setting_41);
                } else {
                    msg = getResources().getString(R.string.setting_42);
                }

                showMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other outcomes, an exception is reported with a short toast instead
                // of a showMessage dialog.
                Toast.makeText(getApplicationContext(), "Backup Failed!", Toast.LENGTH_SHORT).show();
            }
        } else {
            String msg = getResources().getString(R.string.setting_43);
            showMessage(msg);
        }
    }

    /**
     * Shared entry point for the restore row and the permission result. It only loads the list,
     * and the actual restore waits for a file pick and a confirmation.
     */
    private void startRestore() {
        // 백업 파일 목록 보여주기
        loadBackupFiles();
    }

    /**
     * 버튼종류에 따라, 확인 메시지 창 출력
     *
     * @param mode
     */
    private void onClickMode(String mode) {
        // Export gets the setting_47 confirmation. Restore skips confirmation here, because it is
        // asked per file later. Any other mode is rewritten to initAction, so the confirm switch
        // runs resetDatabase; passing excelAction, for example, would confirm a reset.
        String message = "";
        if (mode.equals(exportAction)) {
            message = getResources().getString(R.string.setting_47);
        } else if (mode.equals(restoreAction)) {
            startRestore();
            return;
        } else {
            message = getResources().getString(R.string.setting_49);
            mode = initAction;
        }
        showConfirmDialog(message, mode);
    }

    /**
     * 백업 파일 목록
     */
    public void showBackupFileList() {
        // A local final dialog shadows the field, so a showMessage opened later cannot replace the
        // list dialog the click handler dismisses.
        try {
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_file_list_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
                txt.setText(getResources().getString(R.string.setting_33));

                ArrayList fileNames = new ArrayList();

                // Each path is split on File.separator and its last piece is logged and collected,
                // so "/x/y/cf_bak_file_T.db" yields "cf_bak_file_T.db".
                for (int i = 0; i < backupFiles.size(); i++) {

                    String[] file_name = ((String) backupFiles.get(i)).split(File.separator);
                    Log.e("devlog", "== 파일명 : " + file_name[file_name.length - 1]);
                    fileNames.add(file_name[file_name.length - 1]);
                }

                // The adapter is given backupFiles, so each row shows the full path string and
                // getItem returns that same path.
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.file_list_single_choice, backupFiles);

                final ListView listView = (ListView) dialog.findViewById(R.id.listview1);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen path is stored first and the list is closed. The restore runs
                        // only if the follow-up confirmation is accepted.
                        selectedBackupPath = (String) listView.getAdapter().getItem(position);
                        dialog.dismiss();
                        String msg = getResources().getString(R.string.setting_36);
                        showConfirmDialog(msg, restoreAction);
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 확인 팝업
     *
     * @param content
     * @param mode
     */
    public void showConfirmDialog(String content, final String mode) {
        // Generic yes/no dialog. The mode picks the action in the confirm switch, and a mode
        // matching no case only closes the dialog.
        try {
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_question_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                String title = getResources().getString(R.string.txt_11);

                TextView content_view = (TextView) dialog.findViewById(R.id.txtContent);
                TextView title_view = (TextView) dialog.findViewById(R.id.txtTitle);

                title_view.setText(title);
                content_view.setText(content);

                applyTypeface(content_view);
                applyTypeface(title_view);

                Button cancel = (Button) dialog.findViewById(R.id.buttonCancel);
                applyButtonTypeface(cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.buttonCancel) {
                            dialog.dismiss();
                        }
                    }
                });

                Button confirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                applyButtonTypeface(confirm);

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.buttonConfirm) {
                            // A switch on a String compares with equals, so only the four constant
                            // keys select an action.
                            switch (mode) {
                                case exportAction:
                                    backupDatabase();
                                    break;

                                case restoreAction:
                                    restoreDatabase();
                                    break;

                                case initAction:
                                    resetDatabase();
                                    break;
                                case excelAction:
                                    // execute runs onPreExecute on this thread and returns at
                                    // once, with the export continuing in the background. Any
                                    // exception thrown while starting it is ignored.
                                    try {
                                        new ExcelExportTask().execute();
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                            // Dismissed after the action returns, so messages opened by backup,
                            // restore or reset are created while this dialog is still on screen.
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds an information dialog, stores it in the dialog field, and schedules it to close on
     * its own after 3000 ms.
     */
    public void showMessage(String msg) {
        try {
            if (!isFinishing()) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                String title = getResources().getString(R.string.txt_11);

                TextView content_view = (TextView) dialog.findViewById(R.id.txtContent);
                TextView title_view = (TextView) dialog.findViewById(R.id.txtTitle);

                title_view.setText(title);
                content_view.setText(msg);

                applyTypeface(title_view);
                applyTypeface(content_view);

                dialog.show();
                // The timer closes this message, not a dialog opened after it.
                final Dialog message = dialog;

                // Each message gets its own Timer and background thread; the task cancels the
                // timer after it runs, so the thread ends.
                Timer timer = new Timer();

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the timer thread; Dialog.dismiss may be called from any
                        // thread.
                        if (!isFinishing()) {
                            if (message != null && message.isShowing()) {
                                message.dismiss();
                            }
                        }
                        timer.cancel();
                    }
                };
                //타이머 시작
                timer.schedule(timerTask, 3000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 801 is the request code the lock row passes to the passcode screen. Only RESULT_OK opens
        // lock settings, and any other result leaves this screen as it is.
        switch (requestCode) {
            case 801:
                if (resultCode == RESULT_OK) {
                    openLockSetting();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After super finishes this activity, the home screen is started explicitly, so back
        // always opens it.
        super.onBackPressed();
        startActivity(IntentFactory.homeScreen(this));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        languageLabel = (TextView) findViewById(R.id.lang_txt);

        getSupportActionBar().hide();

        // The configuration locale is only logged here and used as the default language below.
        Locale locale = getResources().getConfiguration().locale;
        String strDisplayCountry = locale.getDisplayCountry();
        String strCountry = locale.getCountry();
        String strLanguage = locale.getLanguage();

        DebugLog.log("devlog", this + " : strDisplayCountry: " + strDisplayCountry);
        DebugLog.log("devlog", this + " : strCountry =: " + strCountry);
        DebugLog.log("devlog", this + " : strLanguage: " + strLanguage);


        // The device language is stored only when no language is saved, so an earlier choice from
        // the dialog is kept.
        if (StringUtils.isEmpty(PasscodePrefs.getLanguage(prefs))) {
            PasscodePrefs.setLanguage(prefs, locale.getLanguage());
        }

        // 락화면 사용 여부 조사
        passcodeEnabled = PasscodePrefs.getBoolean(this, "spUsingPasscode");

        // 락화면 사용 여부 UI 반영
        updateLockDescription();

        // 글꼴 설정
        LinearLayout fontLayout = (LinearLayout) findViewById(R.id.currencyLayout);
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Font settings replace this screen, because finish() closes it after the start.
                fontLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                Intent intent = IntentFactory.fontSettingScreen(SettingActivity.this);
                startActivity(intent);
                finish();
            }
        });

        // 언어설정
        LinearLayout language_layout = findViewById(R.id.language_layout);
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language_layout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                showLanguageDialog();
            }
        });

        View language_langTxt = findViewById(R.id.langTxt);
        language_langTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        // This visibility is set again near the end of onCreate from localeCode, and that later
        // decision is the one that stays.
        if (isKorean()) {
            fontLayout.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.GONE);
        }



        LinearLayout lockLayout = (LinearLayout) findViewById(R.id.lockLayout);
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                // With a passcode set, the user must pass SettingsPasscodeInputActivity in mode 1
                // under request 801, which onActivityResult handles; without one, lock settings
                // open directly.
                if (passcodeEnabled) {
                    Intent intent = new Intent(SettingActivity.this, SettingsPasscodeInputActivity.class);
                    intent.putExtra("mode", 1);
                    startActivityForResult(intent, 801);
                } else {
                    openLockSetting();
                }
            }
        });

        LinearLayout backupLayout = (LinearLayout) findViewById(R.id.backupLayout);
        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                // pendingAction is set before onClickMode, so a later permission result knows
                // whether to resume export or restore.
                pendingAction = exportAction;
                onClickMode(exportAction);
            }
        });

        LinearLayout restoreLayout = (LinearLayout) findViewById(R.id.restoreLayout);
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                pendingAction = restoreAction;
                onClickMode(restoreAction);
            }
        });

        LinearLayout datainitLayout = (LinearLayout) findViewById(R.id.datainitLayout);
        datainitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datainitLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                pendingAction = initAction;
                onClickMode(initAction);
            }
        });

        LinearLayout feedbackLayout = (LinearLayout) findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                String to = "feedback@app.example";
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Intent.setType clears previously set data, so after the next line the intent
                // carries only the message/rfc822 type and no mailto URI.
                intent.setData(Uri.parse("mailto:"));
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                // The subject carries device manufacturer, model, OS release, app version name and
                // AppInfo system info, so feedback arrives with its device context.
                intent.putExtra(Intent.EXTRA_SUBJECT, "[" + Build.MANUFACTURER + " | " + Build.MODEL + " | OS: " + Build.VERSION.RELEASE + "]: Couples Fight Note-Feedback v." + AppInfo.getVersionName(getApplicationContext()) + " |" + AppInfo.getSystemInfo());
                try {
                    // The chooser lets the user pick a mail handler; if starting it throws, a
                    // toast reports that no email client is installed.
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.content_txt_96)));
                } catch (Exception ex) {
                    Toast.makeText(SettingActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout reviewLayout = (LinearLayout) findViewById(R.id.reviewLayout);
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                // The market scheme opens the store app with flags that start it in a separate
                // task with no history. If nothing handles that scheme, the store web page for the
                // same package opens instead.
                Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exc) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()))));
                }
            }
        });

        LinearLayout mailSendLayout = (LinearLayout) findViewById(R.id.mailSendLayout);
        mailSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailSendLayout.setBackground(getResources().getDrawable(R.drawable.m_btn_selector));
                // The recipient is left empty so the user fills it in.
                String to = "";
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + "-[" + getResources().getString(R.string.setting_32) + "]");
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_contents) + "\n\n[Google play]"
                            + getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    // This setType again clears the mailto data set above, so handlers are matched
                    // on this type alone.
                    emailIntent.setType("vnd.android.cursor.dir/email");


                    // /  List all the activities that can handle the intent
                    List<ResolveInfo> emails = getPackageManager()
                            .queryIntentActivities(emailIntent, 0);

                    if (emails.isEmpty()) {
                        Log.e("#######", "공유할 수 있는 앱 없음");
                    } else {
                        Intent chooserIntent = null;
                        String backup_files = "";
                        BackupFileLoader loadBackupTask = new BackupFileLoader(SettingActivity.this);
                        // get() blocks the UI thread until BackupFileLoader returns a file path.
                        // An empty result shows the setting_37 toast instead of the chooser.
                        backup_files = loadBackupTask.execute().get();

                        if (StringUtils.isEmpty(backup_files)) {
                            Toast.makeText(SettingActivity.this, getResources().getString(R.string.setting_37), Toast.LENGTH_LONG).show();
                        } else {

                            File file = new File(backup_files);

                            // The file is attached only if it exists, as a content URI from
                            // FileProvider. The authority string must match a provider the app
                            // declares, or getUriForFile throws into the catch below.
                            if (file.exists()) {

                                Uri uri = FileProvider.getUriForFile(
                                        SettingActivity.this,
                                        "altelix.couplefight.fileprovider",
                                        file);

                                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            }

                            // Every handler whose package contains the checked string pins the
                            // intent's component and package to it, so the last match in the list
                            // wins.
                            for (ResolveInfo info : emails) {
                                String packageName = info.activityInfo.packageName;
                                Log.i("devlog", "packageName :" + packageName);
                                if (packageName.contains("com.google.android.gm")) {
                                    emailIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                                    emailIntent.setPackage(packageName);
                                }
                            }

                            chooserIntent = Intent.createChooser(emailIntent,
                                    getResources().getString(R.string.setting_30));
                            startActivity(chooserIntent);
                        }
                    }
                } catch (Exception e) {
                    // Also catches failures from get() and from FileProvider, all reported with
                    // the same no-email toast.
                    e.printStackTrace();
                    Toast.makeText(SettingActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

		/* 더 많은 앱 받기 */
        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppInfo builds the more-apps intent; a missing handler is not caught here.
                Intent intent = AppInfo.moreAppsIntent();
                startActivity(intent);
            }
        });

		/* 개인정보 처리방침 */
        LinearLayout privacyLayout = (LinearLayout) findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlogOrPrivacy();
            }
        });

        if ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en")) {
            fontLayout.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.GONE);
        }

        // The helper and connection are opened last in onCreate. Click handlers run only after
        // onCreate returns, so they always find a connection.
        dbHelper = new DbHelper(this);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Public with a single View parameter so a layout onClick attribute can bind to it. The store
     * app is tried first, and the web page opens if no activity handles the market URI.
     */
    public void onInstallClicked(View view) {
        Uri uri = Uri.parse("market://details?id=altelix.mypowermanagement");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ddolcatmaster.mypowermanagement")));
        }
    }

    /**
     * Same store-app-then-web flow as onInstallClicked, for a second package.
     */
    public void onInstallClicked2(View view) {

        Uri uri = Uri.parse("market://details?id=altelix.sisteralarmaccountbook");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ddolcatmaster.sisteralarmaccountbook")));
        }
    }

    /**
     * Bound from the layout's left button: it vibrates, opens home and closes this screen.
     */
    public void onPerformLeftButton(View view) {
        vibrate();
        startActivity(IntentFactory.homeScreen(this));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1024 is the permission request code. On a grant, a pending export goes back to its
        // confirmation, and any other pending action restarts restore.
        switch (requestCode) {
            case 1024:

				/* If request is cancelled, the result arrays are empty. */

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingAction.equals(exportAction)) {
                        String msg = getResources().getString(R.string.setting_47);
                        showConfirmDialog(msg, exportAction);
                    } else {
                        startRestore();
                    }
                }
                return;
            // Request code -1 is ignored, and any other code is passed to super.
            case -1:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 백업복원 안내에 대한 팝업, db파일 아란에 대한 정보 제공
     *
     * @param view
     */
    public void onWriteClicked(View view) {
        // Shows a help dialog about backup and restore with a single close button.
        try {
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_help_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button cancel = (Button) dialog.findViewById(R.id.btnClose);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btnClose) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Excel 다운로드
     */
    public class ExcelExportTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Created along with the task. It is shown in onPreExecute and dismissed in onPostExecute,
         * both on the UI thread.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);

        @Override
        protected void onPreExecute() {
            String msg = getResources().getString(R.string.setting_46);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // 1. DB 파일 경로 얻어오기
            File dbFile = getDatabasePath("database_name");
            System.out.println("=========== dbFile=" + dbFile);

            // The export folder sits under the external storage root and is created with its
            // parents when absent.
            File exportDir = new File(Environment.getExternalStorageDirectory(), "CoupleFightDownload");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            File file = new File(exportDir, "ouple_fight_excel.csv");
            try {
                // createNewFile only decides which line is printed; FileWriter opens without
                // append, so each export overwrites the earlier CSV.
                if (file.createNewFile()) {
                    System.out.println("File is created!");
                    System.out.println("ouple_fight_excel.csv : " + file.getAbsolutePath());
                } else {
                    System.out.println("File already exists.");
                }
                CsvWriter csvWrite = new CsvWriter(new FileWriter(file));

                // Selects rows between DateUtils.rangeStart and rangeEnd using the activity's
                // shared database connection.
                Cursor curCSV = FightDatabase.selectMoneyByDateRange(database, DateUtils.rangeStart(), DateUtils.rangeEnd());
                if (curCSV != null) {
                    if (curCSV.getCount() > 0) {
                        // The header comes from the cursor's column names, while each data row
                        // writes only the first four columns as strings: id, couple uid, title,
                        // money.
                        csvWrite.writeRow(curCSV.getColumnNames());

                        while (curCSV.moveToNext()) {
                            String column_id = curCSV.getString(0);
                            String column_coupleUid = curCSV.getString(1);
                            String column_title = curCSV.getString(2);
                            String column_money = curCSV.getString(3);

                            String arrStr[] = {column_id, column_coupleUid, column_title, column_money};
                            csvWrite.writeRow(arrStr);
                        }
                        csvWrite.close();
                        curCSV.close();
                        // True only when at least one row was written, which is the only case that
                        // triggers the completion message.
                        return true;
                    } else {
                        // No rows or a null cursor return false, and onPostExecute then closes the
                        // progress dialog without any message.
                        return false;
                    }

                } else {
                    return false;
                }

            } catch (SQLException sqlEx) {
                Log.e("SettingActivity", sqlEx.getMessage(), sqlEx);
                return false;
            } catch (IOException e) {
                Log.e("SettingActivity", e.getMessage(), e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The progress dialog is dismissed before the result is shown, so the two dialogs
            // never overlap.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (success) {
                String msg = getResources().getString(R.string.info_15);
                showMessage(msg);
            }
        }
    }

    /**
     * 블로그 또는 개인정보 처리방침 오픈
     */
    public void openBlogOrPrivacy() {
        // From API level 26 up, the in-app privacy page opens directly. Older devices try the blog
        // page in a browser and fall back to the in-app page when no browser handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openPrivacyPolicy();
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/169")));
            } catch (ActivityNotFoundException e) {
                openPrivacyPolicy();
            }
        }
    }

    /**
     * 백업파일 불러오기
     */
    public void loadBackupFiles(){
        try {
            // This initial empty list is replaced by the loader's result on the next line.
            backupFiles = new ArrayList();
            BackupFileListLoader loadBackupTask = new BackupFileListLoader(this);
            // get() blocks the UI thread until BackupFileListLoader finishes. One or more paths
            // open the list dialog, while null or empty shows setting_37, and exceptions are only
            // printed.
            backupFiles = loadBackupTask.execute().get();

            if (backupFiles != null && backupFiles.size() >= 1) {
                showBackupFileList();
            } else {
                String msg = getResources().getString(R.string.setting_37);
                showMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 락 설정값을 화면에 반영한다.
     */
    public void updateLockDescription() {
        // Called from onCreate after passcodeEnabled is read, so the text matches the stored
        // setting when the screen opens.
        TextView lockDescriptionTxt = (TextView) findViewById(R.id.lockDescriptionTxt);

        if (passcodeEnabled) {
            // 비밀번호가 설정되어 있음
            lockDescriptionTxt.setText(getResources().getString(R.string.setting_59));
        } else {
            // 비밀번호 설정되어 있지 않음
            lockDescriptionTxt.setText(getResources().getString(R.string.setting_58));
        }
    }
}
