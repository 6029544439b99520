/*
 * Binders are kept in a TreeMap keyed by section ordinal, so an adapter position is a flat index
 * counted through the sections in ascending key order, and getBinder and getSectionStart walk the
 * map again on each call instead of keeping a position table. add and remove change a section's
 * list and then send the matching insert or remove notice for the flat position. Creating, binding
 * and recycling a holder are handed to the binder found for its position or view type.
 */
package com.solvora.adapters.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvora.adapters.base.Binder;
import com.solvora.adapters.base.Section;
import com.solvora.adapters.base.ViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter over binders, one binder per row, grouped in sections shown in the sections' ordinal
 * order. Each binder creates and binds the holders of its view type. Positions given with a
 * section count within that section.
 */
public class RecyclerBinderAdapter<S extends Section, V extends ViewType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView mRecyclerView;
    /**
     * Keys are section ordinals; a section emptied by remove keeps its empty list, which adds
     * nothing to counts or section starts.
     */
    private final TreeMap<Integer, List<Binder<V, RecyclerView.ViewHolder>>> mSections = new TreeMap<>();

    public RecyclerBinderAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void add(final S section, final Binder<V, RecyclerView.ViewHolder> binder) {
        runOutsideLayout(new Runnable() {
            @Override
            public void run() {
                List<Binder<V, RecyclerView.ViewHolder>> binders = mSections.get(section.ordinal());
                if (binders == null) {
                    binders = new ArrayList<>();
                    mSections.put(section.ordinal(), binders);
                }
                binders.add(binder);
                // Computed after the add, so with sections 0 and 2 holding 3 and 1 binders, adding
                // to section 2 notifies 3 + 2 - 1 = 4.
                notifyItemInserted(getSectionStart(section) + binders.size() - 1);
            }
        });
    }

    public void remove(final S section, final Binder<V, RecyclerView.ViewHolder> binder) {
        runOutsideLayout(new Runnable() {
            @Override
            public void run() {
                List<Binder<V, RecyclerView.ViewHolder>> binders = mSections.get(section.ordinal());
                // A section never added or a binder not in it changes nothing and sends no notice.
                int index = binders == null ? -1 : binders.indexOf(binder);
                if (index < 0) {
                    return;
                }
                binders.remove(index);
                // The binder hears of its removal only when it was really present.
                binder.onRemoved();
                // The index counts within the section, so the section start turns it into the
                // adapter position.
                notifyItemRemoved(getSectionStart(section) + index);
            }
        });
    }

    /**
     * @return the binder at the position within the section, or null when there is none.
     */
    public Binder<V, RecyclerView.ViewHolder> getItem(S section, int position) {
        List<Binder<V, RecyclerView.ViewHolder>> binders = mSections.get(section.ordinal());
        // Out-of-range positions give null here, unlike getBinder, which throws.
        return binders == null || position < 0 || position >= binders.size() ? null : binders.get(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<Binder<V, RecyclerView.ViewHolder>> binders : mSections.values()) {
            count += binders.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getBinder(position).getViewType().viewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binders of one view type make the same holders, so the first of that type serves.
        for (List<Binder<V, RecyclerView.ViewHolder>> binders : mSections.values()) {
            for (Binder<V, RecyclerView.ViewHolder> binder : binders) {
                if (binder.getViewType().viewType() == viewType) {
                    return binder.onCreateViewHolder(parent);
                }
            }
        }
        // Reached when every binder of that view type has been removed before the holder is
        // created.
        throw new IllegalStateException("No binder for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder gets the flat adapter position, not its index within the section.
        getBinder(position).onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder detached from the data has no position, so no binder can be found for it and
        // none is told.
        if (position != RecyclerView.NO_POSITION) {
            getBinder(position).onViewRecycled(holder);
        }
    }

    private Binder<V, RecyclerView.ViewHolder> getBinder(int position) {
        for (List<Binder<V, RecyclerView.ViewHolder>> binders : mSections.values()) {
            // With sections of 2 and 3 binders, position 3 is not below 2, drops to 1, and returns
            // the second section's binder at index 1.
            if (position < binders.size()) {
                return binders.get(position);
            }
            position -= binders.size();
        }
        // The message shows the remainder left after the last section, not the position asked for.
        throw new IndexOutOfBoundsException("No binder at position " + position);
    }

    private int getSectionStart(S section) {
        int start = 0;
        // headMap excludes the section's own key, so only rows of earlier sections are counted.
        for (Map.Entry<Integer, List<Binder<V, RecyclerView.ViewHolder>>> entry : mSections.headMap(section.ordinal()).entrySet()) {
            start += entry.getValue().size();
        }
        return start;
    }

    /**
     * The list may not change while the RecyclerView computes its layout, so a change requested
     * then runs right after.
     */
    private void runOutsideLayout(Runnable change) {
        if (mRecyclerView.isComputingLayout()) {
            // The posted change runs on a later main-loop pass and reads section sizes as they are
            // then.
            mRecyclerView.post(change);
        } else {
            change.run();
        }
    }
}
