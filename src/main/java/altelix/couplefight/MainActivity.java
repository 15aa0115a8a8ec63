/*
 * Shows the home screen: a custom calendar, a banner ad and toolbar handlers that open other
 * screens. onCreate builds the calendar, loads the banner, then runs the passcode check. That
 * check opens the passcode entry screen when a passcode is on and this session is not yet
 * unlocked. onActivityResult either records the unlock in PasscodePrefs or closes the app on any
 * other result. The unlock flag is the one IntroActivity clears on each launch through it. Tapping
 * a day opens the detail screen with that day formatted as yyyy-MM-dd. A denied storage permission
 * under request code 1024 may lead to a dialog sending the user to the app's system settings.
 */
package altelix.couplefight;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import altelix.couplefight.calendar.CalendarCustomView;

import java.text.Format;
import java.text.SimpleDateFormat;

import app.db.DebugLog;
import app.db.IntentFactory;
import app.db.PasscodePrefs;

public class MainActivity extends BaseActivity  {

    CalendarCustomView calendarView;
    GridView calendarGrid;
    private AdView adView;
    /**
     * Request codes told apart in onActivityResult: the passcode screen's result, and a calendar
     * update that rebuilds the calendar.
     */
    private static final int REQUEST_CODE_PASSCODE_INPUT = 801;
    private static final int REQUEST_CODE_CALENDAR_UPDATE = 777;

    private void openDefaultScreen() {
        startActivity(IntentFactory.defaultScreen(this));
    }
    private void checkStoragePermission() {
        // This is true when the user denied the permission before without choosing never to be
        // asked again. It is false both when the user was never asked and when asking is blocked
        // for good.
        boolean permission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denied with a rationale available closes the screen, while denied without one offers the
        // settings dialog. A granted permission does nothing.
        if (permissionCheck == PackageManager.PERMISSION_DENIED && permission == true) {
            finish();
        } else if (permissionCheck == PackageManager.PERMISSION_DENIED && permission == false) {
            showPermissionDialog();
        }
    }
    private void checkPasscode() {
        boolean isPasscode = PasscodePrefs.getBoolean(this, "spUsingPasscode");
        boolean isUnlockPasscode = PasscodePrefs.getBoolean(this, "unlockPasscode");

        // Only prompts when a passcode is enabled and this session has not yet unlocked it; a
        // correct entry sets the flag in onActivityResult.
        if (isPasscode && !isUnlockPasscode) {
            Intent intent = new Intent(this, SettingsPasscodeInputActivity.class);
            // Mode 1 is passed to the passcode screen as-is and read there.
            intent.putExtra("mode", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_CODE_PASSCODE_INPUT);

            DebugLog.log(MainActivity.class.getSimpleName(), "========================= getLoadSharedPreferences() - call");
        }
    }

    private void setupCalendar() {
        calendarView = (CalendarCustomView) findViewById(R.id.custom_calendar);
        // The grid is looked up inside the calendar view, so the calendar must be inflated first.
        calendarGrid = (GridView) calendarView.findViewById(R.id.calendar_grid);


        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                ImageView event_ic = (ImageView) v.findViewById(R.id.event_id);

                // Format.format accepts a Date or a Number, so the adapter's items must be one of
                // those or formatting throws. The pattern gives a four-digit year and two-digit
                // month and day joined by hyphens.
                Format day_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");


                DebugLog.log("TAG", "================== dayTxt  : " + day_yyyyMMdd.format(parent.getItemAtPosition(position)));

                Intent intent = IntentFactory.dateDetailScreen(MainActivity.this);
                intent.putExtra("TARGET_DATE",day_yyyyMMdd.format(parent.getItemAtPosition(position)));
                intent.putExtra("TYPE","CALENDAR");
                startActivity(intent);
                // The main screen closes behind the detail screen, so leaving the detail screen
                // does not return to this one.
                finish();
            }
        });
    }

    /**
     * Show Permission dialog
     */
    public void showPermissionDialog() {
        try {
            // Showing a dialog on a finishing activity can fail with a bad window token, so it
            // returns early.
            if (isFinishing()) {
                return;
            }
            final Dialog questionDialog = new Dialog(this);
            questionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            questionDialog.setContentView(R.layout.activity_question_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            questionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView textView = (TextView) questionDialog.findViewById(R.id.txtContent);
            textView.setText(getResources().getString(R.string.info_9));

            Button btnCancel = (Button) questionDialog.findViewById(R.id.buttonCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.buttonCancel) {
                        if (!isFinishing()) {
                            if (questionDialog != null) {
                                if (questionDialog.isShowing()) {
                                    questionDialog.dismiss();
                                }
                            }
                        }
                    }
                }
            });
            Button btnConfirm = (Button) questionDialog.findViewById(R.id.buttonConfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.buttonConfirm) {
                        if (!isFinishing()) {
                            if (questionDialog != null) {
                                if (questionDialog.isShowing()) {
                                    questionDialog.dismiss();
                                }
                            }
                        }

                        try {
                            // The "package:" URI opens this app's details page in system settings,
                            // where the user can grant the permission by hand; the app then
                            // closes.
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            if (!isFinishing() && !questionDialog.isShowing()) {

                questionDialog.show();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Banner Ad
     */
    public void loadBannerAd() {

        // Initialisation is started without waiting; the banner request below is sent right away
        // and the completion listener does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



    public void mainScreenClicked(View v) {
        openDefaultScreen();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PASSCODE_INPUT:
                // Only RESULT_OK unlocks. Cancelling or pressing Back on the passcode screen gives
                // another code and closes the main screen.
                if (resultCode == RESULT_OK) {
                    PasscodePrefs.putBoolean(this, "unlockPasscode", true);
                } else {
                    finish();
                }
                break;
            case REQUEST_CODE_CALENDAR_UPDATE:
                DebugLog.log("TAG","=========================main calendar init");
                // Rebuilding re-reads the calendar views and re-attaches the day click listener.
                setupCalendar();
                break;
            default:
                break;
        }
    }


    public void onCalendarClicked(View v) {
        vibrate();
        // The calendar screen replaces this one, as the search and settings buttons do. The pie
        // chart button leaves this screen open, so Back returns here.
        startActivity(IntentFactory.calendarScreen(getApplicationContext()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupCalendar();
        loadBannerAd();
        // Runs after the calendar and banner are set up, so the passcode screen opens over a built
        // main screen.
        checkPasscode();
    }

    public void onHomeClicked(View v) {
        vibrate();
    }

    public void onLeftClicked(View v) {

    }

    public void onPieChartClicked(View v) {
        vibrate();
        startActivity(new Intent(getApplicationContext(), PieChartActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case -1:
                break;
            case 1024:
                // When the permission is granted nothing happens. Any other result re-runs the
                // check, which either closes the screen or shows the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    checkStoragePermission();
                }
                break;
            default:
                // Request codes not handled here go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void onRightClicked(View v) {

    }

    public void onSearchClicked(View v) {
        vibrate();
        startActivity(IntentFactory.searchScreen(this));
        finish();
    }

    public void onSettingClicked(View v) {
        vibrate();
        startActivity(IntentFactory.settingsScreen(this));
        finish();
    }

    public void onWriteClicked(View v) {
        // Does what mainScreenClicked does, but vibrates first.
        vibrate();
        openDefaultScreen();
    }
}
