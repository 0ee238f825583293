/*
 * Stand-in for android.arch.lifecycle's Observer, which no registry here serves.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
