/*
 * Stand-in for android.arch.lifecycle's ComputableLiveData, which no registry here serves:
 * compute() runs on the disk thread when the LiveData is first observed and on each invalidate().
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

public abstract class ComputableLiveData<T> {
    private final LiveData<T> mLiveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            invalidate();
        }
    };

    protected abstract T compute();

    public LiveData<T> getLiveData() {
        return mLiveData;
    }

    public void invalidate() {
        if (mLiveData.hasActiveObservers()) {
            // Each call queues a compute; the library coalesces them.
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> mLiveData.postValue(compute()));
        }
    }
}
