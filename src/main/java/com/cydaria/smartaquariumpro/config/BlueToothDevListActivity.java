/*
 * Lists the Bluetooth devices held in ValueUtils.bluetoothBoxBeans and pairs them onto the current
 * Wi-Fi network one at a time through the Tuya multi-mode activator. The start button first runs
 * the Utils checks, then opens a password dialog. Confirming the dialog saves the Wi-Fi
 * credentials and begins pairing at index 0. Each pairing outcome calls a BlueToothDevOnLineEnd
 * callback, which moves on to the next index. The indexStatus list runs parallel to
 * bluetoothBoxBeans, and the adapter reads it to show each row's state.
 */
package com.cydaria.smartaquariumpro.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.BlueToothDevOnLineEnd;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.Utils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.InputPasswordView;
import com.cydaria.smartaquariumpro.wdight.TipsView;
import com.cydaria.smartaquariumpro.zhongke.productiontools.util.ProductUtils;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeDeviceNameAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.bluetooth_dev_list)
public class BlueToothDevListActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ListView listView;
    /* 0 空 1开始匹配 2匹配成功 3匹配失败*/
    List<Integer> indexStatus=new ArrayList<>();
    BlueToothDevListAdapter blueToothDevListAdapter;
    InputPasswordView passwordView;
    TipsView tipsView;
    BlueToothDevOnLineEnd blueToothDevOnLineEnd;
    /**
     * Index of the device currently being paired; showView resets it to 0 and the end callback
     * advances it.
     */
    int inedex=0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor("#FFFFFFFF")
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init();
        setTitle(getString(R.string.device_found));
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {
        ProductUtils.clearPair();
        blueToothDevListAdapter=new BlueToothDevListAdapter();
        listView.setAdapter(blueToothDevListAdapter);

        start=findViewById(R.id.start);
        // Seeds one status 0 (blank) per device; with an empty device list nothing is added and
        // the adapter shows no rows.
        for (int i = 0; i < ValueUtils.bluetoothBoxBeans.size(); i++) {
            indexStatus.add(0);
        }
        start.setOnClickListener(view -> {
            // A true result still needs Utils.blueTootlEnter2 to pass and at least one device
            // before the password dialog opens. A false result shows the permission tips dialog,
            // whose OK button calls Utils.wifiTo.
            Utils.wifiToNoEnter(this, false, new Utils.EnterBean() {
                @Override
                public void retuns(boolean t) {
                    if (t){
                        if (Utils.blueTootlEnter2(BlueToothDevListActivity.this)){
                            if (ValueUtils.bluetoothBoxBeans.size()>0){
                                showView();
                            }
                        }
                    }else{
                        // The tips dialog is built once and reused on later failed checks.
                        if (tipsView==null){
                            tipsView=new TipsView(BlueToothDevListActivity.this,getString(R.string.require_sys_permisson),getString(R.string.require_permisson_content));
                            tipsView.setClickRturn(new TipsView.ClickRturn() {
                                @Override
                                public void ok() {
                                    Utils.wifiTo(BlueToothDevListActivity.this);
                                }

                                @Override
                                public void err() {

                                }
                            });
                        }
                        tipsView.showDialog();
                    }
                }
            });

        });
    }
    private void showView(){
        // Every run restarts pairing from the first device.
        inedex=0;
        if (Utils.wifiTo(this)){
            if (passwordView==null){
                passwordView=new InputPasswordView(this,true);
            }
            passwordView.showDialog();
            passwordView.setClickable(false);
            // Utils.wifiTo is checked again on confirm. The password is stored under the SSID as
            // its key, and the SSID itself under "ssid".
            passwordView.okTv.setOnClickListener(view1 -> {
                if (Utils.wifiTo(this)){
                    String ssid=WiFiUtil.getCurrentSSID(this);
                    ShareUtils.put(this,ssid,passwordView.getPassword());
                    ShareUtils.put(this,"ssid",ssid);
                    // The callback only advances while another device remains. With 3 devices:
                    // device 0 ends and inedex becomes 1; device 1 ends and it becomes 2; device 2
                    // ends and nothing follows. Only one activation runs at a time, and the
                    // password is re-read from the dialog for each device.
                    blueToothDevOnLineEnd= () -> {
                        if (inedex<ValueUtils.bluetoothBoxBeans.size()-1){
                            inedex++;
                            onlineStart(inedex,ssid, passwordView.getPassword(),ValueUtils.bluetoothBoxBeans.get(inedex).scanDeviceBean,blueToothDevOnLineEnd);
                        }
                    };

                    onlineStart(inedex,ssid,passwordView.getPassword(),ValueUtils.bluetoothBoxBeans.get(inedex).scanDeviceBean,blueToothDevOnLineEnd);
                    // Hiding the start button keeps it from being pressed again while this chain
                    // is running.
                    start.setVisibility(View.GONE);
                    passwordView.dismissDialog();
                }
            });
        }
    }
    /**
     * Updates one row's state and redraws the list so the new status text appears.
     */
    private void setIndexStatus(int index,int status){
        indexStatus.set(index, status);
        blueToothDevListAdapter.notifyDataSetChanged();
    }
    private View start;
    class BlueToothDevListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null device list counts as zero rows.
            return ValueUtils.bluetoothBoxBeans==null?0:ValueUtils.bluetoothBoxBeans.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads bluetoothBoxBeans directly, so getItem and getItemId are not used for
            // row data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHold viewHold;
            // Rows are recycled; the ViewHold stored in the tag avoids repeated findViewById
            // calls.
            if (view==null){
                viewHold=new ViewHold();
                view= LayoutInflater.from(BlueToothDevListActivity.this).inflate(R.layout.blue_dev_item,null);
                viewHold.type_img=view.findViewById(R.id.type_img);
                viewHold.type_tv=view.findViewById(R.id.type_tv);
                viewHold.dev_status=view.findViewById(R.id.dev_status);
                view.setTag(viewHold);
            }else{
                viewHold= (ViewHold) view.getTag();
            }
            // The icon and name are only set when product info exists for the device.
            if (ValueUtils.bluetoothBoxBeans.get(i).configProductInfoBean!=null){
                Glide.with(BlueToothDevListActivity.this).load(ValueUtils.bluetoothBoxBeans.get(i).configProductInfoBean.getIcon()).into(viewHold.type_img);
                viewHold.type_tv.setText(ZhongkeDeviceNameAdapter.getDeviceName(ValueUtils.bluetoothBoxBeans.get(i).configProductInfoBean.getName()));
            }
            // A status value outside 0 to 3 leaves the status text as it was.
            switch (indexStatus.get(i)){
                case 0:
                    viewHold.dev_status.setText("");
                    break;
                case 1:
                    viewHold.dev_status.setText(R.string.state_connecting);
                    break;
                case 2:
                    viewHold.dev_status.setText(R.string.state_connect_succ);
                    break;
                case 3:
                    viewHold.dev_status.setText(R.string.state_connect_err);
                    break;
            }
            return view;
        }
        class ViewHold{
            ImageView type_img;
            TextView type_tv;
            TextView dev_status;
        }
    }
    /**
     * Requests an activator token for ValueUtils.homeId. On success, it marks the row as
     * connecting (1), builds the activator bean from the scanned device plus the Wi-Fi credentials
     * and token, and starts activation. Success sets the row to 2 and failure sets it to 3. Every
     * outcome calls end, so the chain continues even after a failure.
     */
    private void onlineStart(int index,String ssid,String pw,ScanDeviceBean bean,BlueToothDevOnLineEnd blueToothDevOnLineEnd){
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                setIndexStatus(index,1);

                MultiModeActivatorBean activatorBean = new MultiModeActivatorBean();
                activatorBean.deviceType = bean.getDeviceType();
                activatorBean.uuid = bean.getUuid();
                activatorBean.address = bean.getAddress();
                activatorBean.mac = bean.getMac();
                activatorBean.ssid = ssid;
                activatorBean.pwd = pw;
                activatorBean.token = token;
                activatorBean.homeId = ValueUtils.homeId;
                activatorBean.timeout = 45000L;
                activatorBean.phase1Timeout = 30000L;

                TuyaHomeSdk.getActivator().newMultiModeActivator().startActivator(activatorBean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        setIndexStatus(index,2);
                        blueToothDevOnLineEnd.end();
                        // end runs before the paired device is recorded, so the next device's
                        // token request is issued first.
                        ProductUtils.pairSuccessDevice(deviceBean);
                    }

                    @Override
                    public void onFailure(int i, String s, Object o) {
                        setIndexStatus(index,3);
                        blueToothDevOnLineEnd.end();
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed token request leaves the row at its earlier status (normally blank) but
                // still moves on to the next device.
                blueToothDevOnLineEnd.end();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the class's @ContentView annotation, not from this value.
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // When the activity becomes visible again, the SSID shown in an existing password dialog
        // is refreshed. Any exception is printed and ignored so onStart still completes.
        if (passwordView!=null){
            try {
                passwordView.setSSIDTv();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
