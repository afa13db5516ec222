package com.cydaria.smartaquariumpro.zhongke;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.MethodChannels;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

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
     * Device screens read the selected device from ValueUtils. MethodChannels opens the screen: offline
     * devices get a toast and their settings screen. DevListFragment has its own DP listeners, so
     * MethodChannels' listener is not added here.
     */
    private void openDevice(DeviceBean bean) {
        ValueUtils.devId = bean.devId;
        ValueUtils.productId = bean.productId;
        ValueUtils.devName = bean.getName();
        ValueUtils.isShare = bean.isShare;
        Constants.fillSchemas(bean.getSchema());
        MethodChannels.openNativeDeviceScreen(getActivity(), bean);
    }
}
