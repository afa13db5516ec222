/*
 * Bare RecyclerView holder that only passes the row view up; subclasses add their own view
 * references.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DeviceItemViewHolder extends RecyclerView.ViewHolder {

    public DeviceItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
