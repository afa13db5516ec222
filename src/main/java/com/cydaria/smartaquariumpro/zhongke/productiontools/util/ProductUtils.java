/*
 * Static helpers that decide which Tuya devices the tool handles and track the devices paired in
 * this process. A fixed table maps product ids to display names and gates canPair. filterDevice
 * narrows a device list to the wanted products, dropping shared devices and name-excluded ones.
 * queryDeviceFromPairSuccessList applies that filter to the list that pairSuccessDevice fills and
 * clearPair empties. Other helpers read homes from the SDK's data cache and sort devices by time.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.util;

import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProductUtils {

    /**
     * Its keys are the only product ids canPair accepts; getProductName returns null for any other
     * id.
     */
    private static final Map<String, String> PRODUCT_NAME_CONFIG = new HashMap<>();

    /**
     * inExcludeList matches these entries against device names, not ids; while the array is empty
     * nothing is excluded.
     */
    private static final String[] EXCLUDES_DEVICE_LIST = new String[]{
    };

    /**
     * Static, so entries persist for the whole process until clearPair runs.
     */
    private static final List<DeviceBean> PAIR_SUCCESS = new ArrayList<>();


    static {
        PRODUCT_NAME_CONFIG.put("maanm7oydkewyydj", "蓝湾WIFI温控插座");
        PRODUCT_NAME_CONFIG.put("icgtkgzy9gvaaixh", "蓝湾造浪泵");
        PRODUCT_NAME_CONFIG.put("2twbidw8gmdxup5c", "测试造浪泵");
        PRODUCT_NAME_CONFIG.put("lwlbhsifgw7ec8nk", "蓝湾造浪泵");
        PRODUCT_NAME_CONFIG.put("0riyagyxzeltpbyo", "青禾Wi-Fi温控插座");
        PRODUCT_NAME_CONFIG.put("t4oplaakqcvjlqjx", "I8_PLUS 淡水");
        PRODUCT_NAME_CONFIG.put("1qoqxjtgjgbmtvig", "I8_PLUS 七彩");
        PRODUCT_NAME_CONFIG.put("ldgbhnhe9eqiorp9", "I8_PLUS 水草");

        PRODUCT_NAME_CONFIG.put("uvwcrywu1z4erwrr", "I8_PLUS 龙鱼");
        PRODUCT_NAME_CONFIG.put("vbrefpqrssjjh2ds", "I8_PLUS 雨淋");
        PRODUCT_NAME_CONFIG.put("aqsnmz1a870wdwwq", "I8_PLUS 海水");
    }


    public static boolean canPair(String productId) {
        return PRODUCT_NAME_CONFIG.containsKey(productId);
    }

    public static String getProductName(String productId) {
        return PRODUCT_NAME_CONFIG.get(productId);
    }


    // 清空配网成功列表
    public static void clearPair() {
        PAIR_SUCCESS.clear();
    }

    // 配网成功
    public static void pairSuccessDevice(DeviceBean deviceBean) {
        PAIR_SUCCESS.add(deviceBean);
    }

    public static void printPairSuccessDeviceList() {
        StringBuilder sb = new StringBuilder();
        int len = PAIR_SUCCESS.size();
        for (int i = 0; i < len; i++) {
            // The output keeps a trailing comma, as in "a,b,"; nothing is logged when the list is
            // empty.
            sb.append(PAIR_SUCCESS.get(i).getDevId()).append(",");
        }
        if (len > 0) Log.d("成功配网设配列表", sb.toString());
    }

    public static List<DeviceBean> queryDeviceFromPairSuccessList(String productId) {
        return filterDevice(new String[]{productId}, PAIR_SUCCESS);
    }


    public static List<DeviceBean> filterDevice(String[] productIds, List<DeviceBean> deviceList) {
        List<DeviceBean> filter = new ArrayList<>();
        for (DeviceBean tmp : deviceList) {
            if (tmp.isShare) { // 共享设备也要排除掉
                continue;
            }

            if (inExcludeList(tmp)) { // 排除掉排除列表的设备
                continue;
            }

            for (String productId : productIds) {
                if (Objects.equals(tmp.getProductId(), productId)) {
                    // Adds the bean fetched from the SDK cache by device id instead of the input
                    // object; a product id listed twice adds the same device twice.
                    filter.add(TuyaHomeSdk.getDataInstance().getDeviceBean(tmp.getDevId()));
                }
            }
        }
        return filter;
    }

    private static boolean inExcludeList(DeviceBean tmp) {
        for (String excludesDeviceId : EXCLUDES_DEVICE_LIST) {
            if (Objects.equals(tmp.getName(), excludesDeviceId)) {
                return true;
            }
        }
        return false;
    }

    public static HomeBean getHome(long homeId) {
        return TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
    }

    public static List<DeviceBean> getDeviceList(long homeId) {
        HomeBean currentHome = getHome(homeId);
        return currentHome.getDeviceList();
    }

    public static void orderByActiveTime(List<DeviceBean> resultDeviceEntityList) {
        Collections.sort(resultDeviceEntityList, new Comparator<DeviceBean>() {
            @Override
            public int compare(DeviceBean o1, DeviceBean o2) {
                // Sorts the list in place in ascending getTime order; Long.compare avoids the
                // overflow that subtracting two longs could cause.
                return Long.compare(o1.getTime(), o2.getTime());
            }
        });
    }


}
