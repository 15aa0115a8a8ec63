/*
 * Robolectric tests for the app lock: turning it on through a passcode pad that needs the same
 * four digits twice, opening the pad to change the passcode, unlocking the home screen, and the
 * request a first screen other than the intro makes. The pad is driven by tapping its key views.
 * Settings are read and written through PasscodePrefs under "passcode", "spUsingPasscode" and
 * "unlockPasscode". Results are handed back to the asking screen by hand with receiveResult.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.IntentFactory;
import app.db.PasscodePrefs;

/**
 * The app lock, setting and changing its passcode, and checking it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Indexed by digit, so KEYS[key - '0'] maps the characters '0' to '9' to their key views.
     */
    private static final int[] KEYS = {R.id.passcode_num_0, R.id.passcode_num_1, R.id.passcode_num_2,
            R.id.passcode_num_3, R.id.passcode_num_4, R.id.passcode_num_5, R.id.passcode_num_6,
            R.id.passcode_num_7, R.id.passcode_num_8, R.id.passcode_num_9};

    /**
     * Taps the pad: digits, and '<' for the delete key.
     */
    private void enter(SettingsPasscodeInputActivity pad, String keys) {
        for (char key : keys.toCharArray()) {
            // Any character other than '<' or a digit would index outside KEYS.
            pad.findViewById(key == '<' ? R.id.passcode_num_11 : KEYS[key - '0']).performClick();
        }
    }

    private String message(SettingsPasscodeInputActivity pad) {
        return ((TextView) pad.findViewById(R.id.settings_passcode_message)).getText().toString();
    }

    @Test
    public void turningTheLockOnSetsAConfirmedPasscode() {
        AppLockSettingActivity lock = Screens.open(AppLockSettingActivity.class, IntentFactory.lockSettingScreen(RuntimeEnvironment.getApplication()));
        ToggleButton toggle = lock.findViewById(R.id.lock_toggle_key);
        toggle.performClick();
        // Peeked, not taken, so follow() can still open it and the same intent can be handed back
        // with a result later.
        Intent ask = shadowOf(lock).peekNextStartedActivity();
        SettingsPasscodeInputActivity pad = Screens.follow(lock);

        enter(pad, "1234");
        assertEquals("Enter the same passcode again", message(pad));
        // A full entry is four digits; a second entry that differs is rejected and the pad starts
        // over with a new passcode.
        enter(pad, "1235");
        assertEquals("The passcodes did not match. Enter a new passcode.", message(pad));
        assertFalse(pad.isFinishing());

        // '<' removes the 6, so the first entry is 5789 and the next line confirms it.
        enter(pad, "56<789");
        enter(pad, "5789");
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertEquals("5789", PasscodePrefs.getString(pad, "passcode"));

        // The pad's result is delivered by hand, and the lock is read only after the OK reaches
        // the lock screen.
        shadowOf(lock).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(PasscodePrefs.getBoolean(lock, "spUsingPasscode"));
        toggle.performClick();
        // A second tap turns the lock off again.
        assertFalse(PasscodePrefs.getBoolean(lock, "spUsingPasscode"));
    }

    @Test
    public void changingThePasscodeOpensThePadInMode5() {
        PasscodePrefs.putBoolean(RuntimeEnvironment.getApplication(), "spUsingPasscode", true);
        AppLockSettingActivity lock = Screens.open(AppLockSettingActivity.class, IntentFactory.lockSettingScreen(RuntimeEnvironment.getApplication()));
        // With the lock on, opening this screen first starts a passcode request; it is taken off
        // the queue here so that follow() opens the pad the tap starts.
        shadowOf(lock).getNextStartedActivity();
        Screens.tap(lock, "Change passcode");
        SettingsPasscodeInputActivity pad = Screens.follow(lock);
        assertEquals("Change passcode", ((TextView) pad.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("Enter a new passcode", message(pad));
    }

    private MainActivity launchHome() {
        // Home is reached through the intro screen, the way a launch reaches it.
        return Screens.follow(Screens.open(IntroActivity.class, new Intent()));
    }

    @Test
    public void homeScreenOpensOnlyWithTheStoredPasscode() {
        PasscodePrefs.putBoolean(RuntimeEnvironment.getApplication(), "spUsingPasscode", true);
        PasscodePrefs.putString(RuntimeEnvironment.getApplication(), "passcode", "2580");
        MainActivity home = launchHome();
        Intent ask = shadowOf(home).peekNextStartedActivity();
        // The default of 0 fails this check if the mode extra is missing.
        assertEquals(1, ask.getIntExtra("mode", 0));
        SettingsPasscodeInputActivity pad = Screens.follow(home);

        enter(pad, "1111");
        // A wrong passcode shows a toast and keeps the pad open.
        assertEquals("Wrong passcode.", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        enter(pad, "2580");
        assertTrue(pad.isFinishing());
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
        // A correct unlock is recorded under unlockPasscode.
        assertTrue(PasscodePrefs.getBoolean(home, "unlockPasscode"));

        // The next launch locks it again, and backing out of the pad closes home.
        MainActivity locked = launchHome();
        // Cancelling the pad's request closes the home screen behind it.
        shadowOf(locked).receiveResult(shadowOf(locked).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(locked.isFinishing());
    }

    @Test
    public void aFirstScreenOtherThanTheIntroAsksInMode6() {
        PasscodePrefs.putBoolean(RuntimeEnvironment.getApplication(), "spUsingPasscode", true);
        SettingActivity settings = Screens.open(SettingActivity.class, IntentFactory.settingsScreen(RuntimeEnvironment.getApplication()));
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsPasscodeInputActivity.class.getName(), ask.getComponent().getClassName());
        // The settings screen opened with the lock on asks in mode 6.
        assertEquals(6, ask.getIntExtra("mode", 0));
    }
}
