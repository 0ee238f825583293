/*
 * Stand-in for android.arch.lifecycle's LiveData, which no registry here serves: its observers
 * get each value set on the main thread.
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> mObservers = new CopyOnWriteArrayList<>();
    private volatile T mValue;

    public T getValue() {
        return mValue;
    }

    /**
     * Unlike the library, no main-thread check is made, and a value that was set to null is not
     * delivered on adding.
     */
    public void observeForever(Observer<? super T> observer) {
        mObservers.add(observer);
        if (mValue != null) {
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
        for (Observer<? super T> observer : mObservers) {
            observer.onChanged(value);
        }
    }
}
