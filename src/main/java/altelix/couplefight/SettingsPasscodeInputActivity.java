/*
 * Collects a four-digit passcode on an on-screen keypad and either checks it against the stored
 * passcode or sets a new one, as chosen by the mode intent extra. onClick turns each key into a
 * digit or a backspace, keeps enteredCount in step and hands the key to onDigitEntered, which
 * edits input and acts once four digits are in. Setting takes two rounds: the first entry waits in
 * firstInput while confirming is true. A matching repeat is saved through PasscodePrefs and the
 * caller gets RESULT_OK. The four dots mirror enteredCount through updateDots.
 */
package altelix.couplefight;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.db.DebugLog;
import app.db.PasscodePrefs;

public class SettingsPasscodeInputActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageView, titleView;
    private View dot1, dot2, dot3, dot4;
    private LinearLayout keyButton1, keyButton2, keyButton3, keyButton4, keyButton5,
                         keyButton6, keyButton7, keyButton8, keyButton9, keyButton10, keyButton0, keyButton11;
    // Indexed 1..4; slot 0 is unused
    private View[] dotViews = new View[5];
    /**
     * Digits currently typed, 0 to 4. onClick changes it before onDigitEntered runs, so at that
     * point it already counts the key just pressed.
     */
    private int enteredCount = 0;
    private String input = "";
    private String firstInput = "";
    /**
     * False while the first four digits are typed, true while the repeat of a new passcode is
     * awaited.
     */
    private boolean confirming = false;
    /**
     * Read from the mode extra. Modes 1 and 6 verify; 5 only changes the texts; 6 also sends the
     * task to the back on back press; any other value sets a new passcode.
     */
    private int mode = 0;
    /**
     * Vibration lengths in milliseconds, for a key press and for a wrong passcode.
     */
    private long keyVibrateMs = 30L;
    private long errorVibrateMs = 500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_passcode_change);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);

        DebugLog.log(SettingsPasscodeInputActivity.class.getSimpleName(), "========================= onCreate() - mode :" + mode);
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.settings_passcode_message);
        titleView = (TextView) findViewById(R.id.topTitle);

        dot1 = findViewById(R.id.passcode_pass1);
        dot2 = findViewById(R.id.passcode_pass2);
        dot3 = findViewById(R.id.passcode_pass3);
        dot4 = findViewById(R.id.passcode_pass4);

        dotViews[1] = dot1;
        dotViews[2] = dot2;
        dotViews[3] = dot3;
        dotViews[4] = dot4;

        keyButton1 = (LinearLayout) findViewById(R.id.passcode_num_1);
        keyButton2 = (LinearLayout) findViewById(R.id.passcode_num_2);
        keyButton3 = (LinearLayout) findViewById(R.id.passcode_num_3);
        keyButton4 = (LinearLayout) findViewById(R.id.passcode_num_4);
        keyButton5 = (LinearLayout) findViewById(R.id.passcode_num_5);
        keyButton6 = (LinearLayout) findViewById(R.id.passcode_num_6);
        keyButton7 = (LinearLayout) findViewById(R.id.passcode_num_7);
        keyButton8 = (LinearLayout) findViewById(R.id.passcode_num_8);
        keyButton9 = (LinearLayout) findViewById(R.id.passcode_num_9);
        keyButton10 = (LinearLayout) findViewById(R.id.passcode_num_10);
        keyButton0 = (LinearLayout) findViewById(R.id.passcode_num_0);
        keyButton11 = (LinearLayout) findViewById(R.id.passcode_num_11);

        keyButton1.setOnClickListener(this);
        keyButton2.setOnClickListener(this);
        keyButton3.setOnClickListener(this);
        keyButton4.setOnClickListener(this);
        keyButton5.setOnClickListener(this);
        keyButton6.setOnClickListener(this);
        keyButton7.setOnClickListener(this);
        keyButton8.setOnClickListener(this);
        keyButton9.setOnClickListener(this);
        keyButton10.setOnClickListener(this);
        keyButton0.setOnClickListener(this);
        keyButton11.setOnClickListener(this);

        if (mode == 5) {
            messageView.setText(getString(R.string.setting_63));
            titleView.setText(getString(R.string.setting_61));
        }
    }

    /**
     * The first enteredCount dots are shown as pressed and the rest as normal, e.g. 2 entered
     * gives two pressed and two normal. Once dotBackground switches it stays switched.
     */
    private void updateDots() {
        int dotBackground = R.drawable.btn_circle_press;

        for (int i = 1; i <= 4; i++) {
            if (i > enteredCount) dotBackground = R.drawable.btn_circle_normal;
            dotViews[i].setBackgroundResource(dotBackground);
        }
    }

    /**
     * The Vibrator is looked up again on each call.
     */
    private void vibrate(long time) {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * Clears only the typed state; confirming and firstInput are left for the caller to manage.
     */
    private void resetInput() {
        enteredCount = 0; input = "";
    }

    private void resetAfterError() {
        vibrate(errorVibrateMs);
        resetInput();
        updateDots();
    }

    // An empty digit means backspace
    private void onDigitEntered(String digit) {
        // Example: input 12 with a backspace becomes 1, and input 12 with digit 3 becomes 123.
        input = (digit.isEmpty()) ? input.substring(0, input.length() - 1) : input + digit;

        // Only the fourth digit triggers a check; fewer digits just update the dots.
        if (enteredCount == 4) {
            if (!confirming) {
                // Modes 1 and 6 verify the stored passcode; the others set a new one
                if (mode == 1 || mode == 6) {
                    String storedpassword = PasscodePrefs.getString(this, "passcode");
                    if (!storedpassword.equals(input)) {
                        Toast.makeText(this, R.string.setting_65, Toast.LENGTH_SHORT).show();
                        resetAfterError();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    confirming = true;
                    firstInput = input;
                    // After the first entry is stored, the typed state starts over for the
                    // confirmation round.
                    resetInput();

                    messageView.setText(getString(R.string.setting_64));
                    updateDots();
                }
            } else {
                if (!input.equals(firstInput)) {
                    resetAfterError();
                    // A mismatched repeat sends the user back to entering the first passcode from
                    // scratch.
                    confirming = false;

                    messageView.setText(getString(R.string.setting_66));
                } else {
                    PasscodePrefs.putString(this, "passcode", input);
                    Toast.makeText(this, R.string.setting_67, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        // Refreshes the dots for the key just handled, including after a reset.
        updateDots();
    }

    @Override
    public void onBackPressed() {
        // Mode 6 moves the whole task to the back first; the usual back handling then finishes
        // this screen with RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        if (mode == 6) {
            moveTaskToBack(true);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        String text = null;

        // passcode_num_11 acts as backspace. Every other key, read as a LinearLayout, supplies the
        // text of its first child TextView.
        if (view.getId() != R.id.passcode_num_11) {
            // Presses after the fourth digit are ignored.
            if (enteredCount >= 4) return;

            vibrate(keyVibrateMs);
            LinearLayout layout = (LinearLayout) view;
            TextView textView = (TextView) layout.getChildAt(0);

            enteredCount++;
            text = textView.getText().toString();
        } else {
            vibrate(keyVibrateMs);
            // A backspace with nothing typed does nothing beyond the vibration.
            if (enteredCount <= 0) return;

            enteredCount--;
            text = "";
        }

        onDigitEntered(text);
    }
}
