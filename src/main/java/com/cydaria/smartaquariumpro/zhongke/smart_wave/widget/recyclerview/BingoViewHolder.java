/*
 * Base holder type that BingoRecyclerView requires of adapters; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BingoViewHolder extends RecyclerView.ViewHolder {

    public BingoViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
