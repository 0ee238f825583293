/*
 * Stand-in for android.arch.core's ArchTaskExecutor, which no registry here serves: disk work
 * runs on one background thread, main-thread work on the main looper.
 */
package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    /**
     * One disk thread here, unlike the library's thread pool.
     */
    private final Executor mDiskIO = Executors.newSingleThreadExecutor();

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
