/*
 * Pairs a callback with the handler whose thread must receive it. dispatch takes the typeface or
 * the status out of the result before posting, so the posted task carries only that value, and a
 * success goes to onSuccess while anything else goes to onError.
 */
package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;

/**
 * Posts each result to the callback on the handler's thread.
 */
final class FontCallbackHandler {
    private final FontProviderApi.FontCallback callback;
    private final Handler handler;

    FontCallbackHandler(FontProviderApi.FontCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    void dispatch(FontLoader.FontResult result) {
        if (result.isSuccess()) {
            Typeface typeface = result.typeface;
            handler.post(() -> callback.onSuccess(typeface));
        } else {
            int status = result.statusValue;
            handler.post(() -> callback.onError(status));
        }
    }
}
