/*
 * Supplies one row per room, showing the name with its device count and either an edit icon or a
 * forward arrow depending on edit mode. It keeps the list reference the activity gives it, and
 * update replaces that list and redraws. setEdit only stores the flag, so the caller must call
 * notifyDataSetChanged for rows to change. A tap on the edit icon reports the row position to the
 * UpdateNameListener.
 */
package com.cydaria.smartaquariumpro.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.UpdateNameListener;

import java.util.List;

/**
 * (场景列表)
 */
public class SceneListAdapter extends BaseAdapter {

    private Context context;
    private List<RoomBean> roomBeanList;
    private ImageView editIv;
    private boolean isEdit;
    private UpdateNameListener updateNameListener;

    public SceneListAdapter(Context context, List<RoomBean> roomBeanList) {
        this.context = context;
        this.roomBeanList = roomBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so update(null) shows an empty list rather than
        // failing.
        return roomBeanList == null ? 0 : roomBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_scene_list, null);
        editIv = view.findViewById(R.id.edit_iv);
        TextView roomNameTv = view.findViewById(R.id.room_name_tv);
        ImageView nextIv = view.findViewById(R.id.next_iv);
        // A missing device list counts as zero: a room named "Tank" with 3 devices shows
        // "Tank(3)", and one without a list shows "Tank(0)".
        int devNum = roomBeanList.get(i).getDeviceList()==null ? 0 :roomBeanList.get(i).getDeviceList().size() ;
        roomNameTv.setText(roomBeanList.get(i).getName()+"("+devNum+")");
        if (isEdit) {
            editIv.setVisibility(View.VISIBLE);
            nextIv.setVisibility(View.GONE);
        } else {
            editIv.setVisibility(View.GONE);
            nextIv.setVisibility(View.VISIBLE);
        }
        // The row position is stored in the icon's tag so the click handler knows which room to
        // rename.
        editIv.setTag(i);
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                // The listener must be set with setUpdateNameListener before any edit icon is
                // tapped.
                updateNameListener.updateName(pos);
            }
        });


        return view;
    }

    /**
     * 获取集合数据
     */
    public List<RoomBean> getRoomList() {
        return roomBeanList;
    }

    /**
     * 设置是否点击编辑
     */
    public void setEdit(boolean edit) {
        // Only stores the flag; visible rows change after the next notifyDataSetChanged.
        isEdit = edit;
    }

    /**
     * 设置监听
     */
    public void setUpdateNameListener(UpdateNameListener updateNameListener) {
        this.updateNameListener = updateNameListener;
    }

    public void update(List<RoomBean> roomBeanList) {
        this.roomBeanList = roomBeanList;
        notifyDataSetChanged();
    }
}
