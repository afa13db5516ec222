/*
 * Abstract RecyclerView adapter that keeps its own copy of the row items and supplies the count
 * and item lookup. Subclasses create and bind the views.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceItemListAdapter<VH extends DeviceItemViewHolder, DI extends DeviceItemInfo> extends RecyclerView.Adapter<VH> {

    private final List<DI> dataSet = new ArrayList<>();

    public void setDataSet(List<DI> DeviceItemInfoList) {
        // Null or empty input leaves the list empty and still refreshes the view.
        dataSet.clear();
        if (DeviceItemInfoList != null && !DeviceItemInfoList.isEmpty()) {
            dataSet.addAll(DeviceItemInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it show only after a notify call.
     */
    public List<DI> getDataSet() {
        return dataSet;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public DI getItem(int position) {
        return this.dataSet.get(position);
    }


}
