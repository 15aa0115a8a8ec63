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

    public static Intent createEventIntent(Context context) {
        return dateDetailScreen(context);
    }

    public static Intent createReminderIntent(Context context) {
        return dateDetailScreen(context);
    }

    public static Intent calendarScreen(Context context) {
        return new Intent(context, CustomCalendarActivity.class);
    }

    public static Intent createMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createCalendarIntent(Context context) {
        return createMainIntent(context);
    }

    public static Intent homeIntent(Context context) {
        return createMainIntent(context);
    }

    public static Intent createHomeIntent(Context context) {
        return createMainIntent(context);
    }

    public static Intent previousScreen(Context context) {
        return createMainIntent(context);
    }

    public static Intent searchScreen(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    public static Intent searchIntent(Context context) {
        return searchScreen(context);
    }

    public static Intent settingsScreen(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    public static Intent createReturnIntent(Context context) {
        return settingsScreen(context);
    }

    /**
     * The lock screen setting, opened from the settings' lock row.
     */
    public static Intent mainScreen(Context context) {
        return new Intent(context, AppLockSettingActivity.class);
    }

    /**
     * The font screen, opened from the settings' font row.
     */
    public static Intent currencyScreen(Context context) {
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
