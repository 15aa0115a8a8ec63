/*
 * Application that sets DebugLog's debug switch from the package's debuggable flag and registers
 * an activity lifecycle tracker. The tracker counts activities that have started but not stopped,
 * so it can tell when the app comes back from the background. On that transition it shows the
 * passcode input screen in mode 6 if the stored "spUsingPasscode" flag is on, unless the starting
 * activity is IntroActivity. appStatus is state shared between the tracker callbacks and is
 * written only by them.
 */
package altelix.couplefight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import app.db.DebugLog;
import app.db.PasscodePrefs;

public class CoupleFightNoteApplication extends Application {

    private String logTag = getClass().getSimpleName();
    /**
     * Stays false unless the package lookup in onCreate succeeds and reports FLAG_DEBUGGABLE.
     */
    private boolean debuggable = false;
    /**
     * Starts as FOREGROUND, but the first onActivityStarted moves the count from 0 to 1 and sets
     * RETURNED_TO_FOREGROUND. A cold launch therefore also triggers the lock check.
     */
    private AppStatus appStatus = AppStatus.FOREGROUND;

    public enum AppStatus {
        BACKGROUND,         // app is background
        RETURNED_TO_FOREGROUND, // app returned to foreground(or first launch)
        FOREGROUND,         // app is foreground
    }

    public class ActivityTracker implements ActivityLifecycleCallbacks {
        /**
         * When moving from activity A to B, B starts before A stops, so the count goes 1, 2, 1 and
         * never reaches 0. The app is therefore not treated as backgrounded during in-app
         * navigation.
         */
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityCreated - " + activity.getLocalClassName() + "(" + startedActivityCount + ")");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityStarted");
            ++startedActivityCount;
            // Example: after the user leaves the app the count is 0, and on return the first
            // started activity makes it 1, which marks the return.
            if (startedActivityCount == 1) {
                // background -> launched or returned to foreground
                appStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (startedActivityCount > 1) {
                // foreground
                appStatus = AppStatus.FOREGROUND;
            }
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityStarted - " + activity.getLocalClassName() + "(" + startedActivityCount + ")");
            DebugLog.log(ActivityTracker.class.getSimpleName(), "mAppStatus - " + appStatus);

            // getLocalClassName gives the name relative to the package, so only an IntroActivity
            // directly in the app package is exempt from the lock.
            if (appStatus == AppStatus.RETURNED_TO_FOREGROUND && !activity.getLocalClassName().equals("IntroActivity")) {

                boolean usePasscode = PasscodePrefs.getBoolean(getApplicationContext(), "spUsingPasscode");
                DebugLog.log(MainActivity.class.getSimpleName(), "usePasscode - " + usePasscode);
                if (usePasscode == true) {
                    Intent intent = new Intent(getApplicationContext(), SettingsPasscodeInputActivity.class);
                    intent.putExtra("mode", 6);

                    // CLEAR_TOP with SINGLE_TOP reuses a passcode screen already at the top of the
                    // task instead of stacking a second one.
                    int flag = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // setFlags replaces every flag, so NEW_TASK must be added after it. Starting
                    // from the application context, rather than an activity, requires NEW_TASK.
                    intent.setFlags(flag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityStopped");
            // Reaching 0 means no activity is visible. The next start then reports a return to the
            // foreground.
            --startedActivityCount;
            if (startedActivityCount == 0) {
                // background
                appStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            DebugLog.log(ActivityTracker.class.getSimpleName(), "onActivityDestroyed");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(logTag, "onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            debuggable = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /* debuggable variable will remain false */
        }
        DebugLog.setDebuggable(debuggable);

        // Registered once at process start, so the count covers every activity from then on.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLog.log(logTag, "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DebugLog.log(logTag, "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DebugLog.log(logTag, "onTrimMemory : " + level);
    }

}
