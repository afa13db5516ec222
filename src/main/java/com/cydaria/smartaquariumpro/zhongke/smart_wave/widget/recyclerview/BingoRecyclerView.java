/*
 * Extends RecyclerView with one header slot and one footer slot, kept in two lists. Once either
 * slot is used, the real adapter is wrapped in a BingoAdapter built from those lists. mAdapter
 * remembers the adapter this class last installed, and the wrapping checks rely on it. The notify
 * helpers forward to the current adapter and do nothing when none is set.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BingoRecyclerView extends RecyclerView {

    /**
     * Set only by setBingoAdapter or the header and footer methods. An adapter passed directly to
     * setAdapter is not recorded here, so it is never wrapped.
     */
    private RecyclerView.Adapter<? extends BingoViewHolder> mAdapter;

    // 保存头部的View数据
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    // 保存底部的View数据
    private final ArrayList<View> mFootViews = new ArrayList<>();

    public BingoRecyclerView(Context context) {
        super(context);
    }

    public BingoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BingoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position, @Nullable Object payload) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position, payload);
        }
    }

    public void notifyItemChanged(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * 添加头部View数据
     */
    public void addHeaderView(View view) {
        // Clearing first keeps at most one header, so a second call replaces the first. If the
        // adapter is already wrapped, only the list changes and no notify is sent here.
        mHeaderViews.clear();
        mHeaderViews.add(view);
        if (mAdapter != null) {
            if (!(mAdapter instanceof BingoAdapter)) {
                mAdapter = new BingoAdapter<>(mHeaderViews, mFootViews, mAdapter);
                setAdapter(mAdapter);
            }
        }
    }

    /**
     * 添加底部View数据
     */
    public void addFootView(View view) {
        mFootViews.clear();
        mFootViews.add(view);
        if (mAdapter != null) {
            if (!(mAdapter instanceof BingoAdapter)) {
                mAdapter = new BingoAdapter<>(mHeaderViews, mFootViews, mAdapter);
                setAdapter(mAdapter);
            }
        }
    }

    public boolean hasFooter() {
        return !mFootViews.isEmpty();
    }

    /**
     * Only empties the list. The adapter stays wrapped and is not notified.
     */
    public void clearFooters() {
        mFootViews.clear();
    }

    /**
     * Counts as last when there is no adapter. Example: with 5 items, the child at position 4
     * gives 4 + 1 = 5, and 5 >= 5, so the result is true.
     */
    public boolean isLastView(View view) {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }
        int itemCount = getAdapter().getItemCount();
        return getChildAdapterPosition(view) + 1 >= itemCount;
    }

    public boolean isFooter(View view) {
        return mFootViews.contains(view);
    }

    public void setBingoAdapter(RecyclerView.Adapter<? extends BingoViewHolder> adapter) {
        // The wrapper is added here only if headers or footers already exist; otherwise
        // addHeaderView or addFootView installs it later.
        if (!mHeaderViews.isEmpty() || !mFootViews.isEmpty()) {
            adapter = new BingoAdapter<>(mHeaderViews, mFootViews, adapter);
        }
        setAdapter(adapter);
        mAdapter = adapter;
    }
}
