/*
 * Settings screen that turns the app's passcode lock on or off and opens the password-change flow.
 * The on/off state is stored under "spUsingPasscode" through PasscodePrefs. Switching the toggle
 * on launches the passcode screen for a result with request code 801, and the lock stays enabled
 * only if that screen returns RESULT_OK. setPasscodeUsing keeps the stored flag, the toggle and
 * the change-password link in step, and onCreate restores all three from the stored flag. Back and
 * the left button both lead to the home screen.
 */
package altelix.couplefight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.db.IntentFactory;
import app.db.PasscodePrefs;

public class AppLockSettingActivity extends BaseActivity {

    ToggleButton lockToggle;
    TextView changePasswordText;

    /**
     * Read once in onCreate and not updated afterwards, so it can lag behind the stored flag after
     * the toggle changes.
     */
    boolean usingPasscode;

    private void returnToMain() {

        Intent intent = IntentFactory.homeScreen(this);
        startActivity(intent);
        finish();
    }

    private void updateChangePwColor(final boolean isUse) {

        if (isUse)
            changePasswordText
                    .setTextColor(getResources().getColor(R.color.color_8));
        else {
            changePasswordText
                    .setTextColor(getResources().getColor(R.color.blue_grey_4));
        }
    }

    /**
     * Writes the preference before updating the views, so the stored flag and the UI always agree.
     * On startup this writes back the value just read.
     */
    private void setPasscodeUsing(boolean use) {
        PasscodePrefs.putBoolean(this, "spUsingPasscode", use);
        lockToggle.setChecked(use);

        changePasswordText.setEnabled(use);

        if (use)
            changePasswordText
                    .setTextColor(getResources().getColor(R.color.color_9));
        else {
            changePasswordText
                    .setTextColor(getResources().getColor(R.color.blue_grey_4));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 801 matches the request code sent by the toggle. Any other result, such as the user
        // backing out, turns the lock off and unchecks the toggle.
        if (requestCode == 801) {

            final boolean use = resultCode == RESULT_OK;
            setPasscodeUsing(use);
            // Runs after setPasscodeUsing, so when the lock is on the final text color is color_8,
            // replacing the color_9 set there.
            updateChangePwColor(use);
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and returnToMain then opens the home screen in its place.
        super.onBackPressed();

        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);

        lockToggle = (ToggleButton) findViewById(R.id.lock_toggle_key);
        lockToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isChecked already holds the new state at click time. Turning the lock on is not
                // persisted here but in onActivityResult, once the passcode screen reports back.
                if (lockToggle.isChecked()) {
                    Intent intent = IntentFactory.createPasscodeIntent(AppLockSettingActivity.this);
                    startActivityForResult(intent, 801);
                } else
                    setPasscodeUsing(false);
            }
        });

        changePasswordText = (TextView) findViewById(R.id.ch_pw_txt);
        changePasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePasswordText.setBackgroundResource(R.drawable.menu_list_selector);

                Intent intent = IntentFactory.createPasscodeIntent(AppLockSettingActivity.this);
                // This launch adds mode 5 and is not started for a result, so changing the
                // password never alters the lock state.
                intent.putExtra("mode", 5);
                startActivity(intent);
            }
        });

        usingPasscode = PasscodePrefs.getBoolean(this, "spUsingPasscode");
        setPasscodeUsing(usingPasscode);
        updateChangePwColor(usingPasscode);

        // Clears all labels so the toggle shows no text in either state.
        lockToggle.setText(null);
        lockToggle.setTextOn(null);
        lockToggle.setTextOff(null);
    }

    public void onPerformLeftButton(View v) {

        Intent intent = IntentFactory.homeScreen(this);
        startActivity(intent);
        finish();
    }
}
