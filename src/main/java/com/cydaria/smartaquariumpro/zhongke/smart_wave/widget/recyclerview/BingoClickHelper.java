/*
 * Adds item click and long-click callbacks to a RecyclerView without touching its adapter. Each
 * RecyclerView keeps at most one helper, stored as a view tag under KEY, and addTo() returns the
 * stored one if present. The helper listens for children attaching to the window and gives each
 * one shared handlers, which map the clicked view to its adapter position before calling the item
 * listener; detached children lose them. Set listeners before rows attach, since rows already on
 * screen are only covered once they attach again.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BingoClickHelper {

    /**
     * Tag key used by addTo, removeFrom and detach to find the helper on the view.
     */
    private static final int KEY = 0x99999999;

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private BingoClickHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing itself here is what lets addTo() find this instance instead of registering a
        // second attach listener.
        mRecyclerView.setTag(KEY, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static BingoClickHelper addTo(RecyclerView recyclerView) {
        BingoClickHelper BingoClickHelper = (BingoClickHelper) recyclerView.getTag(KEY);
        if (BingoClickHelper == null) {
            BingoClickHelper = new BingoClickHelper(recyclerView);
        }
        return BingoClickHelper;
    }

    /**
     * Returns null for a null view or one with no helper. Otherwise it unhooks the helper and
     * returns it.
     */
    public static BingoClickHelper removeFrom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        BingoClickHelper BingoClickHelper = (BingoClickHelper) recyclerView.getTag(KEY);
        if (BingoClickHelper != null) {
            BingoClickHelper.detach(recyclerView);
        }

        return BingoClickHelper;
    }

    /**
     * One instance serves all rows. The row is identified from the clicked view, not from anything
     * captured here.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                int i = resolveAdapterPosition(v);
                if (i == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnItemClickListener.onItemClicked(mRecyclerView, v, i);
            }
        }
    };

    public BingoClickHelper setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                int i = resolveAdapterPosition(v);
                // Returning false leaves the long press unconsumed, both here and when no listener
                // is set. Otherwise the listener's own return value decides.
                if (i == RecyclerView.NO_POSITION) {
                    return false;
                }

                return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, v, i);
            }
            return false;
        }
    };

    public BingoClickHelper setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each handler is attached only if its item listener exists at this moment, so a row
            // with no long-click listener keeps its own long-press behavior.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(mOnLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
    };

    /**
     * The result can still be NO_POSITION after the fallback, so both click handlers check for it
     * and drop the event.
     */
    private int resolveAdapterPosition(View v) {
        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(v);
        int position = vh.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            // 通过 getBindingAdapterPosition 没有获取到时，改用 getAdapterPosition
            position = vh.getAdapterPosition();
        }
        return position;
    }

    private void detach(RecyclerView recyclerView) {
        recyclerView.removeOnChildAttachStateChangeListener(mAttachListener);
        recyclerView.setTag(KEY, null);
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView parent, View v, int position);

    }

    public interface OnItemLongClickListener {

        boolean onItemLongClicked(RecyclerView parent, View view, int position);

    }
}
