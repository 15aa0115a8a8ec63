/*
 * Loads typefaces from a font provider and reports each outcome as a FontResult through a
 * FontCallbackHandler. fetchTypeface checks the cache, queries the provider, checks status codes
 * and builds the typeface. Typefaces are cached by request identifier plus style. The async path
 * coalesces concurrent requests for one key: the first caller registers a callback list under lock
 * and submits the fetch, later callers append to that list, and completion removes the list under
 * lock before replying to each entry. The sync path fetches on the calling thread when the timeout
 * is -1, and otherwise waits on the shared executor for at most timeoutMs.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontLoader {
    /**
     * Holds typefaces keyed by cacheKey; LruCache evicts the least recently used entry once 16 are
     * held. Only successful loads are stored.
     */
    static final LruCache<String, Typeface> cache = new LruCache<>(16);
    private static final ExecutorService executor =
            FontExecutors.newExecutor("fonts-androidx", Process.THREAD_PRIORITY_BACKGROUND, 10000);
    /**
     * Guards pending. The cache is not under this lock, because LruCache synchronizes its own
     * methods.
     */
    static final Object lock = new Object();
    /**
     * A key is present exactly while its load is in flight. Its list holds a callback for every
     * caller waiting on that result.
     */
    static final SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> pending = new SimpleArrayMap<>();

    /**
     * The style is part of the key, so one request in two styles gets two entries: identifier "q"
     * with style 1 gives "q-1".
     */
    private static String cacheKey(FontRequest request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    // 0 = ok, 1 = no fonts, -2 / -3 = query errors, otherwise the first failing font's code
    private static int statusCode(FontProviderApi.FontFamilyResult queryResult) {
        int statusCode = queryResult.getStatusCode();
        // Any family status other than OK fails the whole request. Wrong certificates keep their
        // own reason, and every other status becomes a load error.
        if (statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            return statusCode != FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES
                    ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES;
        }
        FontProviderApi.FontInfo[] fontInfos = queryResult.getFonts();
        if (fontInfos == null || fontInfos.length == 0) {
            return FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
        }
        // Returns the code of the first failing font. For example, codes 0, 3, -1 give 3, and
        // codes 0, -1 give the load-error reason.
        for (FontProviderApi.FontInfo info : fontInfos) {
            int code = info.getResultCode();
            if (code != FontsContractCompat.Columns.RESULT_CODE_OK) {
                return code < 0 ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : code;
            }
        }
        return FontRequestCallback.RESULT_OK;
    }

    /**
     * A cache hit skips the provider query. A failed build is reported as a load error and is not
     * cached, so the next call queries again.
     */
    static FontResult fetchTypeface(String key, Context context, FontRequest request, int style) {
        Typeface cached = cache.get(key);
        if (cached != null) {
            return new FontResult(cached);
        }
        FontProviderApi.FontFamilyResult queryResult;
        try {
            queryResult = FontQueries.queryFamily(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            // Font provider package is missing
            return new FontResult(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        int code = statusCode(queryResult);
        if (code != FontRequestCallback.RESULT_OK) {
            return new FontResult(code);
        }
        // The requested style is passed here, unlike buildTypeface, which always asks for normal.
        Typeface typeface = FontQueries.createFromFontInfo(context, null, queryResult.getFonts(), style);
        if (typeface != null) {
            cache.put(key, typeface);
            return new FontResult(typeface);
        }
        return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
    }

    static Typeface loadAsync(
            Context context,
            FontRequest request,
            int style,
            Executor executor,
            FontCallbackHandler handler) {
        // A cache hit is dispatched and also returned. Otherwise this method returns null, and the
        // result arrives only through handler.
        String key = cacheKey(request, style);
        Typeface cached = cache.get(key);
        if (cached != null) {
            handler.dispatch(new FontResult(cached));
            return cached;
        }
        synchronized (lock) {
            ArrayList<Consumer<FontResult>> waiting = pending.get(key);
            if (waiting != null) {
                // A request for this key is already running; just wait for its result
                waiting.add(o -> {
                    // A null result becomes a load error, so handler always receives a FontResult.
                    if (o == null) {
                        o = new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                    }
                    handler.dispatch(o);
                });
                return null;
            }
            // The first caller's callback is registered before the lock is released, so later
            // callers find the list and join it instead of starting a second load.
            ArrayList<Consumer<FontResult>> callbacks = new ArrayList<>();
            callbacks.add(o -> {
                if (o == null) {
                    o = new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                }
                handler.dispatch(o);
            });
            pending.put(key, callbacks);
        }
        Callable<FontResult> callable =
                () -> {
                    // Any Throwable is turned into a load error, so every waiting callback still
                    // gets a reply.
                    try {
                        return fetchTypeface(key, context, request, style);
                    } catch (Throwable th) {
                        return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
                    }
                };
        FontExecutors.execute(executor != null ? executor : FontLoader.executor, callable, o -> {
            ArrayList<Consumer<FontResult>> replies;
            int i = 0;
            synchronized (lock) {
                replies = pending.get(key);
                // With no list under the key there is no caller left to reply to.
                if (replies == null) {
                    return;
                }
                // Once the key is removed, a later request starts a fresh load or hits the cache.
                // The callbacks then run outside the lock, so their dispatch code never runs while
                // holding it.
                pending.remove(key);
            }
            while (i < replies.size()) {
                replies.get(i).accept(o);
                i++;
            }
        });
        return null;
    }

    static Typeface loadSync(
            Context context,
            FontRequest request,
            FontCallbackHandler handler,
            int style,
            int timeoutMs) {
        String key = cacheKey(request, style);
        Typeface cached = cache.get(key);
        if (cached != null) {
            handler.dispatch(new FontResult(cached));
            return cached;
        }
        // -1 means no timeout. The fetch runs on the calling thread, and an exception from it
        // reaches the caller.
        if (timeoutMs == -1) {
            FontResult result = fetchTypeface(key, context, request, style);
            handler.dispatch(result);
            return result.typeface;
        }
        Callable<FontResult> callable =
                () -> fetchTypeface(key, context, request, style);
        try {
            // The fetch runs on the shared pool, and this thread waits at most timeoutMs for it.
            FontResult result = FontExecutors.await(executor, callable, timeoutMs);
            handler.dispatch(result);
            return result.typeface;
        } catch (InterruptedException e) {
            // An interruption is reported as a load error, and the method returns null.
            handler.dispatch(new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
            return null;
        }
    }

    /**
     * One load outcome: either a typeface with OK status, or a null typeface with a failure
     * reason.
     */
    static final class FontResult {
        final Typeface typeface;
        final int statusValue;

        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusValue = FontRequestCallback.RESULT_OK;
        }

        FontResult(int statusValue) {
            this.typeface = null;
            this.statusValue = statusValue;
        }

        boolean isSuccess() {
            return statusValue == FontRequestCallback.RESULT_OK;
        }
    }
}
