package com.solvora.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pages through a list, starting at page 1, asking for the next page when the last visible item
 * comes within three positions of the end.
 */
public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll
    // position before loading more.
    private static final int VISIBLE_THRESHOLD = 3;
    // The current offset index of data you have loaded
    private int mCurrentPage = 1;
    // The total number of items in the dataset after the last load
    private int mPreviousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean mLoading = true;
    // Sets the starting page index
    private static final int STARTING_PAGE_INDEX = 1;
    private LinearLayoutManager mLayoutManager;

    public EndlessRecyclerViewOnScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Ignore scroll events without movement along the layout's orientation
        if ((mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL && Math.abs(dy) == 0)
                || (mLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL && Math.abs(dx) == 0)) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        // An item with id -1 is not counted as data
        if (totalItemCount > 0) {
            // A trailing item with id -1, such as a loading row, is not counted, so the threshold
            // is measured against real data only.
            if (view.getAdapter().getItemId(totalItemCount - 1) == RecyclerView.NO_ID) {
                totalItemCount--;
            }
        }
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        // When the last visible item has id -1, position 0 is used so a visible loading row by
        // itself does not trigger a request.
        if (view.getAdapter().getItemId(lastVisibleItemPosition) == RecyclerView.NO_ID) {
            lastVisibleItemPosition = 0;
        }

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < mPreviousTotalItemCount) {
            this.mCurrentPage = STARTING_PAGE_INDEX;
            this.mPreviousTotalItemCount = totalItemCount;
            // Only an empty list re-arms loading; a list that shrank but is not empty continues
            // from page 1 with the new count.
            if (totalItemCount == 0) {
                this.mLoading = true;
            }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading
        if (mLoading && (totalItemCount > mPreviousTotalItemCount)) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the VISIBLE_THRESHOLD and need to reload more data.
        // If we do we need to reload some more data.
        if (!mLoading && (lastVisibleItemPosition + VISIBLE_THRESHOLD) > totalItemCount) {
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount);
            mLoading = true;
        }
    }

    /**
     * Call when the data is replaced so that paging starts again from page 1.
     */
    public void reset() {
        this.mCurrentPage = STARTING_PAGE_INDEX;
        this.mPreviousTotalItemCount = 0;
        this.mLoading = true;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemCount);
}
