/*
 * Holds a list of items for a RecyclerView and can show one extra loading row after them.
 * setLoading turns that row on or off. setItems, addItems and clearItems change the list, turn
 * loading off, and refresh the whole view. getItemViewType and getItemCount agree that the loading
 * row sits at index size(). The base class only builds the loading holder. List holders come from
 * subclasses through the inner ViewHolder, which passes taps to the listener with the item at the
 * holder's current position.
 */
package com.solvora.adapters.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_LIST = 1;
    protected static final int VIEW_TYPE_LOADING = 2;

    protected final Context mContext;
    /**
     * Filled only by copying entries from caller lists, so later changes to those lists do not
     * reach the adapter.
     */
    private final List<T> mDataSet;
    private final OnItemClickListener mItemClickListener;
    private boolean mLoading;

    public ArrayListRecyclerAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mItemClickListener = onItemClickListener;
        mDataSet = new ArrayList<>();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    public void setItems(@NonNull List<T> items) {
        mDataSet.clear();
        mDataSet.addAll(items);
        // Replacing the items ends any pending load, so the loading row disappears when the new
        // data arrives.
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addItems(@NonNull List<T> items) {
        mDataSet.addAll(items);
        mLoading = false;
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDataSet.clear();
        mLoading = false;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDataSet.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // With loading on and 3 items, the count is 4: position 3 is the loading row and positions
        // 0 to 2 are list rows.
        return mLoading && position == mDataSet.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_LIST;
    }

    @Nullable
    public T getItem(int position) {
        // Returns null for NO_POSITION or the loading row, so callers must handle null; the type
        // check keeps get(size()) from being reached.
        return position != RecyclerView.NO_POSITION && getItemViewType(position) == VIEW_TYPE_LIST ? mDataSet.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mLoading ? mDataSet.size() + 1 : mDataSet.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the loading type is built here; for any other view type this method returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_loading_view_item, parent, false);
            holder = new RecyclerView.ViewHolder(v) {
            };
        }
        return holder;
    }

    @Override
    public abstract long getItemId(int position);

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(View itemView) {
            super(itemView);
            // Every subclass holder passes clicks on to the listener with the item and its current
            // position; a tap while the holder has no position is dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mItemClickListener.onItemClick(getItem(position), position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(@NonNull T item, int position);
    }
}
