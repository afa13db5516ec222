package com.cydaria.smartaquariumpro.zhongke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.SmartWaveHomeActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.SmartWaveSettingsActivity;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.TemperatureControlSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.TemperatureControlSocketSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.util.ArrayList;

/**
 * 设备列表的一页: position 0 is the whole home, any other position the room at that index of
 * DevListFragment's tabs. Tapping a device opens its screen.
 */
public class DevListPageFragment extends Fragment {
    private int position;
    private DevListAdapter listAdapter;

    public static DevListPageFragment newInstance(int position) {
        DevListPageFragment fragment = new DevListPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        listAdapter = new DevListAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_dev_list_page, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The pager is run by the activity's fragment manager, so DevListFragment is found there.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof DevListFragment) {
                listAdapter.notifyData(((DevListFragment) fragment).getRoomDeviceList(position));
            }
        }
        listAdapter.setOnItemClickListener(pos -> openDevice(listAdapter.deviceBeanList.get(pos)));
        recyclerView.setAdapter(listAdapter);
        return recyclerView;
    }

    public DevListAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Device screens read the selected device from ValueUtils. Offline devices get a toast and
     * their settings screen.
     */
    private void openDevice(DeviceBean bean) {
        ValueUtils.devId = bean.devId;
        ValueUtils.productId = bean.productId;
        ValueUtils.devName = bean.getName();
        ValueUtils.isShare = bean.isShare;
        Constants.fillSchemas(bean.getSchema());
        String productId = bean.productId;
        boolean online = bean.getIsOnline();
        if (!online) {
            Toast.makeText(getActivity(), R.string.device_not_online, Toast.LENGTH_SHORT).show();
        }
        if ("maanm7oydkewyydj".equals(productId) || "0riyagyxzeltpbyo".equals(productId)) {
            startActivity(new Intent(getActivity(), online ? TemperatureControlSocketActivity.class : TemperatureControlSocketSettingActivity.class));
        } else if ("ti402wr85x7suc2x".equals(productId) || "dc74h3q0jogqs8lu".equals(productId)) {
            if (online) {
                startActivity(new Intent(getActivity(), SmartSocketActivity.class).putExtra("type", "ti402wr85x7suc2x".equals(productId) ? 0 : 1));
            } else {
                startActivity(new Intent(getActivity(), SmartSocketSettingActivity.class));
            }
        } else if ("vbrefpqrssjjh2ds".equals(productId) || "wgs7oxw3x92c7qzs".equals(productId)
                || "eyxbfdsknjsqyfpf".equals(productId) || "aqsnmz1a870wdwwq".equals(productId)
                || "7twdriffeaawqiye".equals(productId) || "t4oplaakqcvjlqjx".equals(productId)) {
            if (online) {
                // dp "124" characters 4-5 other than "00" flag an exception.
                String hex = (String) bean.getDps().get("124");
                boolean exception = !TextUtils.isEmpty(hex) && !hex.substring(4, 6).equals("00");
                startActivity(new Intent(getActivity(), ArrangementDetailActivity.class).putExtra("exception", exception));
            } else {
                startActivity(new Intent(getActivity(), ArrangementSetActivity.class));
            }
        } else if (ProductDeviceTool.isWavePump(productId)) {
            if (online) {
                SmartWaveHomeActivity.start(getActivity());
            } else {
                startActivity(new Intent(getActivity(), SmartWaveSettingsActivity.class));
            }
        }
    }
}
