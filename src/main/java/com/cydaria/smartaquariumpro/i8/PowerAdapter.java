/*
 * Feeds an ExpandableListView with power history. The constructor turns a map of years to month
 * maps into a list of PowerBean groups, each holding MontBean children, and the view methods read
 * that list by position. Groups show the year, and children show the month key with its value. For
 * some products the value is shown as stored; for the rest it is divided by 1000 and shown to two
 * decimals, depending on the current product id. setDark switches both kinds of row to dark
 * colours.
 */
package com.cydaria.smartaquariumpro.i8;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.MontBean;
import com.cydaria.smartaquariumpro.i8.m.PowerBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PowerAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<PowerBean> list;

    private Map<String, Object> map;

    /**
     * Only turns dark mode on, with no way back to light, and only rows drawn after the call use
     * the dark colours.
     */
    public void setDark() {
        this.dark = true;
    }

    private boolean dark;

    /**
     * A null or empty map gives an empty list. Each entry's value must itself be a Map of month
     * keys to values, or the cast fails.
     */
    public PowerAdapter(Context context, Map<String, Object> map) {
        this.context = context;
        this.map = map;
        list = new ArrayList<>();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> entries = map.entrySet();

            for (Map.Entry<String, Object> entry : entries) {

                String key = entry.getKey();

                PowerBean powerBean = new PowerBean();
                powerBean.year = key;

                Map<String, Object> month = (Map<String, Object>) entry.getValue();
                List<MontBean> montBeans = new ArrayList<>();
                Set<Map.Entry<String, Object>> entries1 = month.entrySet();

                for (Map.Entry<String, Object> entry1 : entries1) {

                    MontBean montBean = new MontBean();
                    // Both key and value are turned into text here; the value is only parsed
                    // later, in getChildView.
                    montBean.monthKey = entry1.getKey() + "";
                    montBean.mothValue = entry1.getValue() + "";
                    montBeans.add(montBean);

                }

                // Months appear in the reverse of the month map's iteration order: if it yields
                // 01, 02, 03, the group shows 03, 02, 01.
                Collections.reverse(montBeans);
                powerBean.monthS = montBeans;

                list.add(powerBean);
            }
        }
        // Years are reversed the same way, so an iteration of 2022 then 2023 is shown with 2023
        // first.
        Collections.reverse(list);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child per month collected for that year.
        return list.get(groupPosition).monthS.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so dark colours only
        // ever need applying, never resetting.
        View inflate = LayoutInflater.from(context).inflate(R.layout.group_power, null);
        TextView year = inflate.findViewById(R.id.year_tv);
        if (dark) {
            inflate.findViewById(R.id.group_power_bg).setBackgroundColor(Color.parseColor("#24262F"));
            year.setTextColor(Color.parseColor("#FFFFFF"));
        }
        year.setText(list.get(groupPosition).year);

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return inflate;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_power, null);
        TextView key = inflate.findViewById(R.id.key_tv);
        TextView value = inflate.findViewById(R.id.value_tv);
        key.setText(list.get(groupPosition).monthS.get(childPosition).monthKey);

        if (dark) {
            inflate.findViewById(R.id.item_power_bg).setBackgroundColor(Color.parseColor("#24262F"));
            key.setTextColor(Color.parseColor("#FFFFFF"));
            value.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // For these four product families the stored value is shown unchanged; every other
        // product's value is read as a number and scaled.
        if (Arrays.asList(Constants.ilWifiNoM).contains(ValueUtils.productId) || Arrays.asList(Constants.ilWifiM).contains(ValueUtils.productId) || Arrays.asList(Constants.wifiSocket3).contains(ValueUtils.productId) || Arrays.asList(Constants.wifiSocket4).contains(ValueUtils.productId)) {
            value.setText(list.get(groupPosition).monthS.get(childPosition).mothValue);
        } else {
            // Worked example: a stored "1234" becomes 1.234 after dividing by 1000 and is shown as
            // "1.23" with the #0.00 pattern.
            double s = Double.parseDouble(list.get(groupPosition).monthS.get(childPosition).mothValue);
            // The formatter is created once, on the first scaled row, and reused for later rows.
            if (df == null) {
                df = new DecimalFormat("#0.00");
            }
            value.setText(df.format(s * 1.0 / 1000));
        }


        return inflate;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes what the adapter shows.
     */
    public List<PowerBean> getList() {
        return this.list;
    }


    private DecimalFormat df;

}
