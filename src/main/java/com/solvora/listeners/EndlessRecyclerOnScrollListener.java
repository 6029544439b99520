package com.solvora.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pages through a list, starting at page 1, by asking for the next page when the user scrolls near
 * the end.
 */
@Deprecated
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager mLinearLayoutManager;

    private int mPreviousTotal = 0; // The total number of items in the dataset after the last load.
    private int mCurrentPage = 1;
    /**
     * Starts true so no page is requested until the first data arrives and raises the item count.
     */
    private boolean mLoading = true; // True if we are still waiting for the last set of data to load.

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (mLoading) {
            // Loading counts as finished only once the item count grows; a request that adds no
            // items keeps loading true and blocks further requests.
            if (totalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = totalItemCount;
            }
        }

        onScrolled(mLinearLayoutManager.findFirstVisibleItemPosition(), totalItemCount);

        int visibleItemCount = recyclerView.getChildCount();

        // Triggers when the items beyond the visible ones are within the threshold of the first
        // visible position. For example 20 items, 6 visible, first visible 9: 14 <= 14, so the
        // next page is requested.
        if (!mLoading && (totalItemCount - visibleItemCount)
                <= (mLinearLayoutManager.findFirstVisibleItemPosition() + VISIBLE_THRESHOLD)) {

            onListEndReached(totalItemCount);

            mCurrentPage++;

            onLoadMore(totalItemCount, mCurrentPage);
            // Set after onLoadMore so that one threshold breach leads to only one request.
            mLoading = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        onScrollStateChanged(recyclerView.getScrollState());
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }
    /**
     * Called if scrollState changed
     * @param scrollState the current scroll state of the RecyclerView
     */
    public abstract void onScrollStateChanged(int scrollState);

    /**
     * Called every time the scrolling is done
     *
     * @param firstVisibleItem      The position of the first visible item
     * @param  totalItemCount       The total number of items in the layout
     */
    public abstract void onScrolled(int firstVisibleItem, int totalItemCount);
    /*
    * Defines the process for actually loading more data based on page
    */
    public abstract void onLoadMore(final int totalItemCount, final int page);

    /*
    * Called when list reaches its end
    */
    public abstract void onListEndReached(int totalItemCount);
}
