/*
 * Public entry points over FontQueries and FontLoader, plus the value types a provider query
 * returns. requestFont wraps the callback and handler in a FontCallbackHandler. It then picks the
 * blocking loadSync or the non-blocking loadAsync. FontFamilyResult pairs an overall status with
 * per-font FontInfo entries, and FontLoader checks both before building a typeface.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;

public abstract class FontProviderApi {
    public static Typeface buildTypeface(
            Context context, CancellationSignal signal, FontInfo[] fonts) {
        // Builds with the normal style, whatever the requested style was.
        return FontQueries.createFromFontInfo(context, signal, fonts, Typeface.NORMAL);
    }

    public static FontFamilyResult query(
            Context context, CancellationSignal signal, FontRequest request)
            throws PackageManager.NameNotFoundException {
        return FontQueries.queryFamily(context, request, signal);
    }

    /**
     * With blocking true, this returns the typeface, or null after dispatching the failure. With
     * blocking false, it returns a typeface only on a cache hit and otherwise null, and the
     * outcome is delivered later through the handler built from callback and handler.
     */
    public static Typeface requestFont(
            Context context,
            FontRequest request,
            int style,
            boolean blocking,
            int timeoutMs,
            Handler handler,
            FontCallback callback) {
        FontCallbackHandler cbHandler = new FontCallbackHandler(callback, handler);
        if (blocking) {
            return FontLoader.loadSync(context, request, cbHandler, style, timeoutMs);
        }
        // A null executor makes FontLoader use its shared pool.
        return FontLoader.loadAsync(context, request, style, null, cbHandler);
    }

    public static class FontFamilyResult {
        private final FontInfo[] fonts;
        /**
         * The overall query status. FontLoader treats anything but STATUS_OK as a failure of the
         * whole family.
         */
        private final int statusCode;

        static FontFamilyResult create(int statusCode, FontInfo[] fonts) {
            return new FontFamilyResult(statusCode, fonts);
        }

        public FontFamilyResult(int statusCode, FontInfo[] fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }

        public FontInfo[] getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }

    public static class FontInfo {
        private final Uri uri;
        private final int ttcIndex;
        private final int weight;
        private final boolean italic;
        /**
         * The per-font code: 0 means usable, a negative value is reported as a load error, and a
         * positive value is passed on as the failure reason.
         */
        private final int resultCode;

        static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            // checkNotNull throws NullPointerException for a null uri, so every FontInfo holds
            // one.
            this.uri = Preconditions.checkNotNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public int getResultCode() {
            return this.resultCode;
        }
    }

    public abstract static class FontCallback {
        public abstract void onError(int reason);

        public abstract void onSuccess(Typeface typeface);
    }
}
