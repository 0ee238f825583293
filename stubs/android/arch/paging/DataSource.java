/*
 * Stand-in for android.arch.paging's DataSource, which no registry here serves.
 */
package android.arch.paging;

public abstract class DataSource<Key, Value> {
    private volatile boolean mInvalid;

    public void invalidate() {
        // Unlike the library, runs no callbacks.
        mInvalid = true;
    }

    public boolean isInvalid() {
        return mInvalid;
    }

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
