package com.meltavex.common.pagination;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

/**
 * Endless list paging: loads the first page at once, then the next page each time the user
 * scrolls near the end of the RecyclerView. A page is asked for once per offset, so paging stops
 * when a page adds nothing.
 */
public class PaginationTool<T> {

    private static final int DEFAULT_LIMIT = 50;

    private final RecyclerView mRecyclerView;
    private final PaginationProvider<T> mPaginationProvider;
    private final OffsetProvider mOffsetProvider;
    private final int mLimit;

    private PaginationTool(Builder<T> builder) {
        mRecyclerView = builder.mRecyclerView;
        mPaginationProvider = builder.mPaginationProvider;
        mOffsetProvider = builder.mOffsetProvider;
        mLimit = builder.mLimit;
    }

    public static <T> Builder<T> buildPagingObservable(@NonNull RecyclerView recyclerView,
                                                       @NonNull PaginationProvider<T> paginationProvider,
                                                       @NonNull OffsetProvider offsetProvider) {
        return new Builder<>(recyclerView, paginationProvider, offsetProvider);
    }

    /**
     * Emits each loaded page.
     */
    public Observable<T> getPagingObservable() {
        return getScrollObservable()
                .distinctUntilChanged(Arrays::equals)
                .switchMap(mPaginationProvider::onBuildObservable);
    }

    private Observable<long[]> getScrollObservable() {
        return Observable.<long[]>create(emitter -> {
            final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    long updatePosition = mOffsetProvider.getItemCount() - 1 - (mLimit / 2);
                    if (getLastVisibleItemPosition(recyclerView) >= updatePosition) {
                        emitter.onNext(mOffsetProvider.getOffsets());
                    }
                }
            };
            mRecyclerView.addOnScrollListener(scrollListener);
            emitter.setCancellable(() -> mRecyclerView.removeOnScrollListener(scrollListener));
            // the first page
            emitter.onNext(mOffsetProvider.getOffsets());
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private static int getLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Builds the observable of one page starting at the given offsets.
     */
    public interface PaginationProvider<T> {

        Observable<T> onBuildObservable(long[] offsets);
    }

    /**
     * Settings of a PaginationTool; the limit is the page size the provider uses.
     */
    public static class Builder<T> {

        private final RecyclerView mRecyclerView;
        private final PaginationProvider<T> mPaginationProvider;
        private final OffsetProvider mOffsetProvider;
        private int mLimit = DEFAULT_LIMIT;

        private Builder(RecyclerView recyclerView, PaginationProvider<T> paginationProvider,
                        OffsetProvider offsetProvider) {
            mRecyclerView = recyclerView;
            mPaginationProvider = paginationProvider;
            mOffsetProvider = offsetProvider;
        }

        public Builder<T> setLimit(int limit) {
            if (limit <= 0) {
                throw new IllegalArgumentException("limit must be greater than 0");
            }
            mLimit = limit;
            return this;
        }

        public PaginationTool<T> build() {
            return new PaginationTool<>(this);
        }
    }
}
