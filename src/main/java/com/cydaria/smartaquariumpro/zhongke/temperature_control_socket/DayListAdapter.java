/*
 * One plain text row for each string in datas. Each row is a TextView built in code rather than
 * inflated: full width, 50 dp tall, centred, white, size 16. The click listener is set through a
 * chained setter and may be absent. The tap reports the position the row holds at the moment of
 * the click.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.util.ArrayList;

/**
 * One plain text row per entry of datas. A tap reports the row's position.
 */
public class DayListAdapter extends RecyclerView.Adapter<DayListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> datas;
    private OnItemClickListener onItemClickListener;

    public DayListAdapter(Context context, ArrayList<String> datas) {
        this.context = context;
        // The list is held by reference, so changes made to it by the caller show after a notify.
        this.datas = datas;
    }

    public DayListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // DipToPxUtils turns 50 dp into pixels for the current screen density.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(context, 50f)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(datas.get(position));
        // The click handler is set again on every bind, replacing the one from the row's previous
        // content.
        holder.textView.setOnClickListener(v -> {
            // Taps made before any listener is set are ignored.
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows later inserts and moves. RecyclerView gives -1 while the row is being
                // removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
