/*
 * Binds a list of Tuya DeviceBean objects into dev_item rows for a RecyclerView, showing each
 * device's name, an online/offline marker and a status line derived from its data points.
 * onBindViewHolder stores the row position as the item view's tag, and the shared click and
 * long-click handlers read that tag to report which row was touched. The list is held by reference
 * and swapped wholesale through notifyData or update, each forcing a full rebind. Checkbox state
 * and switching are handled per product id, using data points and the device schema.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i3.model.SensorBean;
import com.cydaria.smartaquariumpro.interfaces.OnItemClickListener;
import com.cydaria.smartaquariumpro.interfaces.OnItemLongClickListener;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;
import com.cydaria.smartaquariumpro.utils.SensorUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeDeviceNameAdapter;

import java.util.Arrays;
import java.util.List;

public class DevListAdapter extends RecyclerView.Adapter<DevListAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Public and replaced by reference; getItemCount tolerates null, but the bind path indexes it
     * without a null check.
     */
    public List<DeviceBean> deviceBeanList;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public DevListAdapter(Context context, List<DeviceBean> deviceBeanList) {
        this.context = context;
        this.deviceBeanList = deviceBeanList;
    }

    /**
     * Replaces the list and redraws every row; no per-item diffing is done.
     */
    public void notifyData(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dev_item, parent, false);
        // One listener (this adapter) serves every row, so the row is identified only by the tag
        // written in onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(v -> {
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick((int) v.getTag());
            // Returning true consumes the long press so the normal click does not also fire.
            return true;
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so the image is cleared before each bind to avoid showing a
        // previous device's picture.
        holder.iv.setImageDrawable(null);
        // Positions beyond the list go to ysItem, which leaves the row untouched.
        if (position < deviceBeanList.size()){
            holder.deviceNameTv.setText(ZhongkeDeviceNameAdapter.getDeviceName(deviceBeanList.get(position).getName()));
            bottomText(holder, position);
        } else {
            ysItem(holder, position);
        }
        // Set on every bind so a recycled view reports its current position, not the one it was
        // first bound to.
        holder.itemView.setTag(position);
    }


    private void ysItem(ViewHolder holder, int position) {
    }


    private void bottomText(ViewHolder holder, int position) {
        // Each exit path below sets its own text colour and status drawable, so a recycled row
        // never keeps the previous device's styling.
        holder.deviceDataTv.setText("");
        if (!deviceBeanList.get(position).getIsOnline()) {
            holder.deviceDataTv.setText(context.getString(R.string.offline));
            holder.deviceDataTv.setTextColor(Color.parseColor("#79798B"));
            holder.line_type.setBackgroundResource(R.drawable.offline);
            return;
        }
        holder.line_type.setBackgroundResource(R.drawable.online);
        holder.deviceDataTv.setText(context.getString(R.string.online));
        // Data point "124" is read as a String; only a 10-character value is inspected, e.g.
        // "abcd01wxyz" has "01" at index 4–5 and switches the row to the red alarm text with the
        // offline marker.
        String llxz = (String) deviceBeanList.get(position).getDps().get("124");
        if (!TextUtils.isEmpty(llxz) && llxz.length() == 10) {
            if (llxz.substring(4, 6).equals("01")) {
                holder.deviceDataTv.setText(R.string.rlistadapter_test1);
                holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.text_red));
                holder.line_type.setBackgroundResource(R.drawable.offline);
                return;
            }
        }
        holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.white));

        // Product-specific status text: this id enlarges the image to 60dp and shows the first
        // sensor reading with its unit, or the sensorless text when sensorNum is 0; a null
        // SensorBean leaves the online text.
        if (deviceBeanList.get(position).productId.equals("ne5h3wim4wappa1j")) {
            holder.iv.getLayoutParams().width = DipToPxUtils.dipToPx(context, 60f);
            holder.iv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 60f);
            // Prefixing "" turns a missing data point into the string "null" before it reaches
            // SensorUtils.
            SensorBean sensorBean = SensorUtils.getSensorBean("" + deviceBeanList.get(position).getDps().get(ValueUtils.I3_SENSOR_DATA), "" + deviceBeanList.get(position).getDps().get(ValueUtils.I3_SENSOR_INFO));
            if (sensorBean != null) {
                //有传感器
                if (sensorBean.sensorNum == 0) {
                    holder.deviceDataTv.setText(context.getString(R.string.sensorless));
                } else {
                    holder.deviceDataTv.setText(sensorBean.sensorData1 + sensorBean.unit);
                }
            }
        } else if (deviceBeanList.get(position).productId.equals("maanm7oydkewyydj")) {

        } else {
            // Other products show data point "19" passed through ValueUtils.to1 plus a "w" suffix;
            // any exception is printed and the online text stays.
            try {
                String e19 = ValueUtils.to1("" + deviceBeanList.get(position).getDps().get("19"));
                holder.deviceDataTv.setText(String.format("%sw", e19));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }


    /**
     * Calls Constants.fillSchemas with the device schema, then for the two listed product ids
     * sends issue_101 with the negation of the checkbox's checked state as read inside the
     * listener.
     */
    private void checkClick(ViewHolder holder, int position) {
        holder.cb.setOnClickListener(v -> {
            Constants.fillSchemas(deviceBeanList.get(position).getSchema());
            if (deviceBeanList.get(position).getProductId().equals("ne5h3wim4wappa1j") || deviceBeanList.get(position).getProductId().equals("elq06brkygkxaisf")) {
                new CurrencyDpHandle(context).issue_101(deviceBeanList.get(position).devId, !holder.cb.isChecked());
            } else if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBeanList.get(position).getProductId())) {
            } else if (Arrays.asList(Constants.ilWifiM).contains(deviceBeanList.get(position).productId)) {
            }
        });
    }


    /**
     * Offline devices return early, so the checkbox keeps whatever state and visibility the
     * recycled view already had.
     */
    private void setcheckState(ViewHolder holder, int position) {
        DeviceBean deviceBean = deviceBeanList.get(position);
        if (!deviceBean.getIsOnline()) return;
        if (deviceBean.productId.equals("ne5h3wim4wappa1j") || deviceBean.productId.equals("elq06brkygkxaisf")) {
            String d01 = (String) deviceBean.getDps().get("107");
            if (d01 != null) {
                // Takes characters 4–5 of data point "107" (e.g. "abcd01ef" gives "01") and ticks
                // the box if ValueUtils.to2 of them contains "1"; a null value leaves the check
                // state unchanged but still shows the box.
                String st2 = ValueUtils.to2(d01.substring(4, 6));
                if (st2 != null && st2.contains("1")) {
                    holder.cb.setChecked(true);
                } else holder.cb.setChecked(false);
            }
            holder.cb.setVisibility(View.VISIBLE);
        }
        else if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBean.productId)
                || Arrays.asList(Constants.ilWifiM).contains(deviceBean.productId)) {
            // The switch data point id is looked up by name in the schema, and its value is cast
            // to boolean for the checkbox.
            int dpSwitch = Constants.getDbId(deviceBean.getSchema(), "switch");
            boolean aSwitch = (boolean) deviceBean.getDps().get("" + dpSwitch);
            holder.cb.setChecked(aSwitch);
            holder.cb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same effect as notifyData.
     */
    public void update(List<DeviceBean> deviceBeans) {
        deviceBeanList = deviceBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deviceBeanList == null ? 0 : deviceBeanList.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick((int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {

        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Looks up the row's views once per inflated layout so binds avoid repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTv;
        TextView deviceDataTv;
        ImageView iv;
        CheckBox cb;
        View line_type;

        public ViewHolder(View view) {
            super(view);
            deviceNameTv = view.findViewById(R.id.device_name_tv);
            deviceDataTv = view.findViewById(R.id.device_data_tv);
            iv = view.findViewById(R.id.iv);
            cb = view.findViewById(R.id.cb);
            line_type = view.findViewById(R.id.line_type);
        }
    }
}
