/*
 * Creates, binds and recycles holders of type VH for one view type V.
 */
package com.solvora.adapters.base;

import android.view.ViewGroup;

public interface Binder<V extends ViewType, VH> {
    V getViewType();
    VH onCreateViewHolder(ViewGroup parent);
    void onBindViewHolder(VH holder, int pos);
    void onViewRecycled(VH holder);
    void onRemoved();
}
