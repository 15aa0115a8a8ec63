package app.fonts;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs font fetches off the calling thread.
 */
abstract class FontExecutors {
    /**
     * One named thread at the given process priority, which ends after keepAliveMs idle.
     */
    static ExecutorService newExecutor(String threadName, int priority, int keepAliveMs) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMs,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(),
                runnable -> new Thread(() -> {
                    Process.setThreadPriority(priority);
                    runnable.run();
                }, threadName));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs callable on executor and hands its result, or null if it threw, to consumer on the
     * calling thread's looper (the main looper when the caller has none).
     */
    static <T> void execute(Executor executor, Callable<T> callable, Consumer<T> consumer) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                result = null;
            }
            T reply = result;
            handler.post(() -> consumer.accept(reply));
        });
    }

    /**
     * Waits up to timeoutMs for callable's result; a timeout is reported as InterruptedException.
     */
    static <T> T await(ExecutorService executor, Callable<T> callable, int timeoutMs)
            throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
