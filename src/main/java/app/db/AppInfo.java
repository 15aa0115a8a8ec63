package app.db;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class AppInfo {
    /**
     * The store listing of a package.
     */
    public static Intent storeIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * The store's page of this maker's apps.
     */
    public static Intent moreAppsIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:altelix"));
    }

    /**
     * The manifest's version name, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device's Android version and API level, for feedback mails.
     */
    public static String getSystemInfo() {
        return " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
