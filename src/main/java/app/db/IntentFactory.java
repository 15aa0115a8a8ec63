package app.db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import altelix.couplefight.AppLockSettingActivity;
import altelix.couplefight.CustomCalendarActivity;
import altelix.couplefight.FontSettingActivity;
import altelix.couplefight.InputActivity;
import altelix.couplefight.MainActivity;
import altelix.couplefight.SearchActivity;
import altelix.couplefight.SettingActivity;
import altelix.couplefight.SettingsPasscodeInputActivity;

/**
 * The intents that move between the app's screens. Callers add their own extras and flags.
 */
public class IntentFactory {

    /**
     * The entry screen for today.
     */
    public static Intent defaultScreen(Context context) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("TARGET_DATE", DateUtils.today());
        return intent;
    }

    public static Intent dateDetailScreen(Context context) {
        return new Intent(context, InputActivity.class);
    }

    public static Intent calendarScreen(Context context) {
        return new Intent(context, CustomCalendarActivity.class);
    }

    /**
     * The home calendar.
     */
    public static Intent homeScreen(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent searchScreen(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    public static Intent settingsScreen(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * The lock screen setting, opened from the settings' lock row.
     */
    public static Intent lockSettingScreen(Context context) {
        return new Intent(context, AppLockSettingActivity.class);
    }

    /**
     * The font screen, opened from the settings' font row.
     */
    public static Intent fontSettingScreen(Context context) {
        return new Intent(context, FontSettingActivity.class);
    }

    public static Intent createPasscodeIntent(Context context) {
        return new Intent(context, SettingsPasscodeInputActivity.class);
    }

    /**
     * The same screen again, e.g. after the language changed.
     */
    public static Intent createRestartIntent(Activity activity) {
        return new Intent(activity, activity.getClass());
    }
}
