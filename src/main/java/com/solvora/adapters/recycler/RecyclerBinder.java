/*
 * Base for binders that supply RecyclerView view holders. The ViewGroup-taking onCreateViewHolder
 * inflates the subclass's layoutResId() with the held Activity's inflater and passes the view to
 * the subclass's View-taking overload. onRemoved clears the Activity, so holders must not be
 * created after it.
 */
package com.solvora.adapters.recycler;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.adapters.base.Binder;
import com.solvora.adapters.base.ViewType;

public abstract class RecyclerBinder<V extends ViewType> implements Binder<V, RecyclerView.ViewHolder> {

    private Activity mActivity;
    private final V mViewType;

    protected RecyclerBinder(Activity activity, V viewType) {
        mActivity = activity;
        mViewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent only
        // supplies layout params.
        return onCreateViewHolder(mActivity.getLayoutInflater().inflate(layoutResId(), parent, false));
    }

    /**
     * @return ViewHolder wrapping the item view inflated from {@link #layoutResId()}
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view);

    /**
     * @return LayoutRes Resource id
     */
    @LayoutRes
    public abstract int layoutResId();

    /**
     * Empty by default; subclasses may override it.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onRemoved() {
        mActivity = null;
    }

    @Override
    public V getViewType() {
        return mViewType;
    }

    protected final Activity getActivity() {
        return mActivity;
    }
}
