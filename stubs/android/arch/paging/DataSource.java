/*
 * Stand-in for DataSource of android.arch.paging:common, which no registry here serves.
 * Only the members that the DAOs and Room's LimitOffsetDataSource call.
 */
package android.arch.paging;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {
    private final AtomicBoolean mInvalid = new AtomicBoolean(false);

    public void invalidate() {
        mInvalid.set(true);
    }

    public boolean isInvalid() {
        return mInvalid.get();
    }

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
