/*
 * Stand-in for LiveData of android.arch.lifecycle, which no registry here serves. Only the
 * members that the DAOs' callers and ComputableLiveData use: observers registered with
 * observeForever get every value set on the main thread.
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> mObservers = new CopyOnWriteArrayList<>();
    private volatile boolean mSet;
    private volatile T mValue;

    public T getValue() {
        return mValue;
    }

    /** Delivers the current value, if any, then every later one; the first observer activates. */
    public void observeForever(Observer<? super T> observer) {
        mObservers.add(observer);
        if (mSet) {
            observer.onChanged(mValue);
        }
        if (mObservers.size() == 1) {
            onActive();
        }
    }

    public boolean hasActiveObservers() {
        return !mObservers.isEmpty();
    }

    protected void onActive() {
    }

    protected void postValue(T value) {
        ArchTaskExecutor.getInstance().postToMainThread(() -> setValue(value));
    }

    protected void setValue(T value) {
        mValue = value;
        mSet = true;
        for (Observer<? super T> observer : mObservers) {
            observer.onChanged(value);
        }
    }
}
