/*
 * Stand-in for ComputableLiveData of android.arch.lifecycle, which no registry here serves. It
 * is what Room 1.1's generated code returns for a LiveData query: compute() runs on the disk
 * thread when the LiveData gets its first observer and again on each invalidate() while it is
 * observed, and its result is posted to the observers.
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
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> mLiveData.postValue(compute()));
        }
    }
}
