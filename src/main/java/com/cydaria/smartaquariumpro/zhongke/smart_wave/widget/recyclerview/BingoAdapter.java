/*
 * Merges three sources into one list: the header views, then the wrapped adapter's items, then the
 * footer views. Each header or footer position gets its own view type, an offset from one of two
 * negative bases. onCreateViewHolder turns that type back into a list index and wraps the matching
 * view. Binding is passed on only for the wrapped adapter's positions, with the header count taken
 * off. The observer registered in the constructor shifts the wrapped adapter's change events by
 * the header count so they land on the merged positions.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps an adapter with header views before its items and footer views after them. Header and
 * footer lists are read live, so views added to them later show after the next notify.
 */
public class BingoAdapter<VH extends BingoViewHolder> extends RecyclerView.Adapter<BingoViewHolder> {
    /**
     * View types below these bases stand for headers and footers; the wrapped adapter's own view
     * types must stay out of this range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE / 2 is -1073741824, so header types run from Integer.MIN_VALUE up to just
     * below this, and footer types run up from it. With 3 headers the header types are MIN_VALUE,
     * MIN_VALUE+1 and MIN_VALUE+2.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaderViews;
    private final List<View> mFootViews;
    private final RecyclerView.Adapter<VH> mAdapter;

    public BingoAdapter(List<View> headerViews, List<View> footViews, RecyclerView.Adapter<VH> adapter) {
        mHeaderViews = headerViews;
        mFootViews = footViews;
        mAdapter = adapter;
        // Changes of the wrapped adapter move past the headers.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change has no positions, so it is passed on unshifted.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, a change at wrapped position 0 is reported at merged
                // position 2.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not shifted by the header count; they are passed on as a full data
                // change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 5 items and 2 footers give 8 rows.
        return mHeaderViews.size() + mAdapter.getItemCount() + mFootViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        if (position < headers) {
            // With 2 headers, position 1 gets type MIN_VALUE + 1.
            return TYPE_HEADER_BASE + position;
        }
        int items = mAdapter.getItemCount();
        if (position < headers + items) {
            return mAdapter.getItemViewType(position - headers);
        }
        // With 2 headers and 5 items, position 7 is the first footer, type TYPE_FOOTER_BASE + 0.
        return TYPE_FOOTER_BASE + (position - headers - items);
    }

    @NonNull
    @Override
    public BingoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type MIN_VALUE + 1 decodes to header index 1. The upper bound reads the current list
        // size, so a type is accepted only while that view is still in the list.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            return new BingoViewHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFootViews.size()) {
            return new BingoViewHolder(detach(mFootViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        // Any other type belongs to the wrapped adapter, which builds its own holder.
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BingoViewHolder holder, int position) {
        int headers = mHeaderViews.size();
        // Header and footer rows are not bound, because their content is the stored view itself.
        if (position >= headers && position < headers + mAdapter.getItemCount()) {
            // The cast holds because holders at these positions were created by
            // mAdapter.onCreateViewHolder for the wrapped adapter's own view types.
            mAdapter.onBindViewHolder((VH) holder, position - headers);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BingoViewHolder holder, int position, @NonNull List<Object> payloads) {
        int headers = mHeaderViews.size();
        if (position >= headers && position < headers + mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder((VH) holder, position - headers, payloads);
        }
    }

    /**
     * A header or footer view can sit in only one parent; a recycled holder's old parent lets go.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
