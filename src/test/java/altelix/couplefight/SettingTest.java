/*
 * Robolectric tests that drive the settings screen through the Screens helper. They cover backing
 * up notes to external storage, deleting them all and restoring them, and mailing the newest
 * backup through a FileProvider. They also check where each row leads, how the language choice is
 * stored, and how the App lock row asks for the passcode. The shared setup runs AsyncTask work
 * inline and links the device's usual data path to Robolectric's app data folder. Most tests open
 * Settings by tapping it on the home screen; the lock test opens it directly after setting the
 * passcode preference.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import app.db.IntentFactory;
import app.db.PasscodePrefs;

/**
 * The settings screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void layOutTheDevice() throws Exception {
        // Runs each AsyncTask's background work on the calling thread, so a backup or restore copy
        // finishes inside the tap instead of on a pool thread that the assertions would race.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app copies /data/data/altelix.couplefight/databases/couplefight.db, where a device
        // keeps its database: link that place to this run's data folder.
        File appData = RuntimeEnvironment.getApplication().getDatabasePath("couplefight.db").getParentFile().getParentFile();
        // appData is two parents above the database file, so it is the folder that holds
        // "databases"; the link makes the device path resolve to that folder.
        File link = new File(Environment.getDataDirectory(), "data/altelix.couplefight");
        // Creates the "data" folder that will hold the link, since createSymbolicLink does not
        // create missing parents.
        link.getParentFile().mkdirs();
        // createSymbolicLink throws if anything already sits at the path, so an earlier link there
        // is removed first.
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), appData.toPath());
    }

    /**
     * Reaches settings the way a user does, from the home screen's Settings entry, so the intent
     * that home sends is also exercised.
     */
    private SettingActivity openSettings() {
        MainActivity home = Screens.home();
        Screens.tap(home, "Settings");
        return Screens.follow(home);
    }

    /**
     * The app's message dialogs show their text in txtContent; this reads the dialog that is
     * showing now.
     */
    private String message() {
        return Screens.text(Screens.dialog(), R.id.txtContent);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
     * activity started after the one read before.
     */
    private String started(SettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backUpDeleteAllAndRestoreTheBackup() {
        // Without a mounted state the backup is refused, as withoutStorageOrBackupsNothingIsCopied
        // shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.write("2024-05-01", 1, "Kept through the backup", 14, "");
        SettingActivity settings = openSettings();

        Screens.tap(settings, "Back up notes");
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        assertEquals("Backup complete.", message());
        // One backup run leaves exactly one file in CoupleFightBackup; its path is compared later
        // with the restore list.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "CoupleFightBackup").listFiles();
        assertEquals(1, backups.length);

        Screens.tap(settings, "Delete all notes");
        assertEquals("Delete all notes? This cannot be undone.", message());
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        // The selection 1 = 1 holds for every row, so a count of 0 means the delete emptied the
        // notes.
        assertEquals(0, Screens.count("1 = 1"));

        Screens.tap(settings, "Restore notes");
        ListView files = Screens.dialog().findViewById(R.id.listview1);
        assertEquals(backups[0].getAbsolutePath(), files.getItemAtPosition(0));
        // Clicking the adapter's view for row 0 selects the only backup before the confirm button
        // is pressed.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        assertEquals("Restore complete.", message());
        // The note written before the backup is back, found by its exact contents.
        assertEquals(1, Screens.count("_contents = 'Kept through the backup'"));
    }

    @Test
    public void withoutStorageOrBackupsNothingIsCopied() {
        SettingActivity settings = openSettings();
        // External storage was never marked mounted in this test, so the backup reports it is not
        // available.
        Screens.tap(settings, "Back up notes");
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        assertEquals("Backup is not available. Check the storage permission.", message());

        // Storage is now mounted but no backup was written in this test, so the restore finds no
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.tap(settings, "Restore notes");
        assertEquals("No backup file found.", message());
    }

    @Test
    public void mailSendsTheLatestBackupThroughTheFileProvider() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers an app that answers ACTION_SEND with the email MIME type, so the package
        // manager has a handler for the mail intent.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("vnd.android.cursor.dir/email"), mail);
        SettingActivity settings = openSettings();

        // Before any backup exists, the mail row only shows a toast and starts nothing.
        Screens.tap(settings, "Send backup by email");
        assertEquals("No backup file found.", ShadowToast.getTextOfLatestToast());

        Screens.write("2024-05-02", 0, "Mailed", 8, "");
        Screens.tap(settings, "Back up notes");
        Screens.tap(Screens.dialog(), R.id.buttonConfirm);
        Screens.tap(settings, "Send backup by email");
        // The screen starts a chooser, and the email intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri backup = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("altelix.couplefight.fileprovider", backup.getAuthority());
        // The stream Uri uses the app's FileProvider authority and the "backup" root, and the file
        // name is cf_bak_file_ followed by eight digits, an underscore and six digits.
        assertTrue(backup.getPath(), backup.getPath().matches("/backup/CoupleFightBackup/cf_bak_file_\\d{8}_\\d{6}\\.db"));
    }

    @Test
    public void rowsOpenTheirScreensAndTheLanguageIsKept() {
        SettingActivity settings = openSettings();
        Screens.tap(settings, "Help");
        assertTrue(Screens.dialog().isShowing());

        Screens.tap(settings, "Language");
        Dialog language = Screens.dialog();
        // radio_btn_2 is stored as "en", and the screen then restarts itself, which is why the
        // next started activity is SettingActivity again.
        Screens.tap(language, R.id.radio_btn_2);
        Screens.tap(language, R.id.bun_confirm);
        assertEquals("en", PasscodePrefs.getLanguage(RuntimeEnvironment.getApplication().getSharedPreferences("sp_cf", 0)));
        assertEquals(SettingActivity.class.getName(), started(settings));

        Screens.tap(settings, "Privacy policy");
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), privacy.getComponent().getClassName());
        // Builds the web view screen from the intent that the privacy row sent, so its loaded URL
        // can be read.
        WebviewActivity policy = Screens.open(WebviewActivity.class, privacy);
        WebView page = policy.findViewById(R.id.webView);
        assertEquals("https://privacy-policy.example/169", shadowOf(page).getLastLoadedUrl());
        // A page with a bad certificate is not shown: the load is cancelled and the reason told.
        boolean[] cancelled = {false};
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_EXPIRED, new SslCertificate("privacy-policy.example", "CA", new Date(0), new Date(0)), "https://privacy-policy.example/169"));
        assertTrue(cancelled[0]);
        assertEquals("The certificate has expired.", ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());

        Screens.tap(settings, "Send feedback");
        // Feedback is also wrapped in a chooser; the recipient is the first address in
        // EXTRA_EMAIL.
        Intent feedback = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Screens.tap(settings, "Font");
        assertEquals(FontSettingActivity.class.getName(), started(settings));

        Screens.tap(settings, "App lock");
        assertEquals(AppLockSettingActivity.class.getName(), started(settings));
    }

    @Test
    public void koreanShowsTheSettingsInKoreanAndOkWithoutAChangeKeepsIt() {
        SettingActivity settings = openSettings();
        Screens.tap(settings, "Language");
        // radio_btn_3 picks Korean; the screen restarts, and follow opens the restarted
        // SettingActivity.
        Screens.tap(Screens.dialog(), R.id.radio_btn_3);
        Screens.tap(Screens.dialog(), R.id.bun_confirm);
        SettingActivity korean = Screens.follow(settings);
        // The first child of backupLayout is the backup row's title, which now shows Korean text.
        assertEquals("노트 백업", ((TextView) ((ViewGroup) korean.findViewById(R.id.backupLayout)).getChildAt(0)).getText().toString());

        // The language row is now found by its Korean label.
        Screens.tap(korean, "언어");
        // Confirming without picking another button leaves ko-KR stored.
        Screens.tap(Screens.dialog(), R.id.bun_confirm);
        assertEquals("ko-KR", PasscodePrefs.getLanguage(RuntimeEnvironment.getApplication().getSharedPreferences("sp_cf", 0)));
    }

    @Test
    public void lockRowAsksForThePasscodeWhenTheLockIsOn() {
        // The passcode flag is set before the screen opens, because the row's description is read
        // when the screen is created.
        PasscodePrefs.putBoolean(RuntimeEnvironment.getApplication(), "spUsingPasscode", true);
        SettingActivity settings = Screens.open(SettingActivity.class, IntentFactory.settingsScreen(RuntimeEnvironment.getApplication()));
        assertEquals("App lock is on", ((TextView) settings.findViewById(R.id.lockDescriptionTxt)).getText().toString());
        // Takes any activity started while the screen opened off the queue, so the next read
        // belongs to the App lock tap.
        shadowOf(settings).getNextStartedActivity();

        Screens.tap(settings, "App lock");
        Intent check = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsPasscodeInputActivity.class.getName(), check.getComponent().getClassName());
        // The passcode screen is started with mode 1.
        assertEquals(1, check.getIntExtra("mode", 0));

        // An OK result for the passcode check makes the screen go on to the lock settings.
        shadowOf(settings).receiveResult(check, Activity.RESULT_OK, null);
        assertEquals(AppLockSettingActivity.class.getName(), started(settings));
    }
}
