/*
 * Stand-in for android.arch.paging's PositionalDataSource, which no registry here serves.
 */
package android.arch.paging;

import java.util.List;

public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
        public final int requestedStartPosition;
        public final int requestedLoadSize;
        public final int pageSize;

        public LoadInitialParams(int requestedStartPosition, int requestedLoadSize, int pageSize) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
        }
    }

    public static class LoadRangeParams {
        public final int startPosition;
        public final int loadSize;

        public LoadRangeParams(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }
    }

    public abstract static class LoadInitialCallback<T> {
        public abstract void onResult(List<T> data, int position, int totalCount);
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> data);
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    /** The requested page's start, moved back so that a full load fits. */
    public static int computeInitialLoadPosition(LoadInitialParams params, int totalCount) {
        int pageStart = params.requestedStartPosition / params.pageSize * params.pageSize;
        // Unlike the library, which rounds this cap up to a page boundary, this stub caps at
        // totalCount minus requestedLoadSize: with pageSize 10, load 30, total 45, start 40, it
        // gives 15, not 20.
        return Math.max(0, Math.min(pageStart, totalCount - params.requestedLoadSize));
    }

    public static int computeInitialLoadSize(LoadInitialParams params, int initialLoadPosition,
            int totalCount) {
        return Math.min(params.requestedLoadSize, totalCount - initialLoadPosition);
    }
}
