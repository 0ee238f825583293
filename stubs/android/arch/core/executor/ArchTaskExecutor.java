/*
 * Stand-in for ArchTaskExecutor of android.arch.core:runtime, which no registry here serves.
 * Only the members that Room's runtime and the LiveData stand-ins call: disk work runs on one
 * background thread, main-thread work is posted to the main looper.
 */
package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    private final Executor mDiskIO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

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
