/*
 * Reads whether the running app's manifest marks it debuggable by testing one bit of its
 * application flags.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {
    /**
     * The manifest's debuggable flag.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
