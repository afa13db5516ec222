/*
 * Renders each RoomBean as a row showing its name and device count, with an edit icon and either a
 * delete icon or an arrow depending on edit mode. Edit and delete taps are passed to the
 * ZhoneKeUpdateNameListener as row indices. setEdit only stores the flag, so the caller must call
 * notifyDataSetChanged. update replaces the list and redraws.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.ZhoneKeUpdateNameListener;

import java.util.List;

public class ZhoneKeSceneListAdapter extends BaseAdapter {

    private Context context;
    private List<RoomBean> roomBeanList;

    public ZhoneKeSceneListAdapter(Context context, List<RoomBean> roomBeanList){
        this.context = context;
        this.roomBeanList = roomBeanList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return roomBeanList == null ? 0 : roomBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is provided; callers use getRoomList with the position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private ImageView editIv;
    private ImageView  item_del;
    private ZhoneKeUpdateNameListener updateNameListener;

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call; the recycled view passed in is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.item_zhongke_scene_list, null);
        editIv = view.findViewById(R.id.edit_iv);
        TextView roomNameTv = view.findViewById(R.id.room_name_tv);
        ImageView next_iv = view.findViewById(R.id.next_iv);
        item_del = view.findViewById(R.id.item_del);

        // A null device list counts as zero. For example, a room "Tank" with 3 devices shows
        // "Tank(3)".
        int num = roomBeanList.get(i).getDeviceList() == null ? 0 : roomBeanList.get(i).getDeviceList().size();
        roomNameTv.setText(roomBeanList.get(i).getName() + "(" + (num) + ")");
        if (isEdit){
            item_del.setVisibility(View.VISIBLE);
            next_iv.setVisibility(View.GONE);
        }else {
            item_del.setVisibility(View.GONE);
            next_iv.setVisibility(View.VISIBLE);
        }
        // The row index is stored as a tag and read back in the click handlers to find the room.
        editIv.setTag(i);
        item_del.setTag(i);
        editIv.setOnClickListener(view1 -> {
            int position = (int) view1.getTag();
            updateNameListener.updateName(position);
        });

        item_del.setOnClickListener(view1 -> {
            int position = (int) view1.getTag();
            updateNameListener.del(position);
        });
        return view;
    }

    public List<RoomBean> getRoomList(){
        return roomBeanList;
    }

    private boolean isEdit;

    public void setEdit(boolean isEdit){
        this.isEdit = isEdit;
    }

    public void setZhoneKeUpdateNameListener(ZhoneKeUpdateNameListener updateNameListener){
        this.updateNameListener = updateNameListener;
    }

    public void update(List<RoomBean> roomBeanList){
        this.roomBeanList = roomBeanList;
        notifyDataSetChanged();
    }
}
