package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;

/** Test fixture: an account with one home of one room on the cloud stand-in, and pumps paired into it. */
public final class WaveCloud {
    static final String WAVE = "icgtkgzy9gvaaixh";
    static final String WATER = "lwlbhsifgw7ec8nk";
    static long roomId;

    private WaveCloud() {
    }

    static void home() {
        Tanks.fresh("wave-user");
        roomId = Tanks.createHome("home", "tank").getRooms().get(0).getRoomId();
    }

    /** Pairs a pump into the home's room over Wi-Fi; it is online. */
    static void pump(String devId, String productId) {
        Tanks.pairWifi(devId, productId, devId, null, new HashMap<>());
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(devId, new IResultCallback() {
            public void onError(String code, String error) {
            }

            public void onSuccess() {
            }
        });
        Tanks.idle();
    }

    /** The device fields MethodChannels sets before it opens a pump's screen. */
    static void select(String devId, String productId) {
        ValueUtils.devId = devId;
        ValueUtils.productId = productId;
        ValueUtils.devName = devId;
        ValueUtils.isShare = false;
    }

    /** A link of the master pump with the slave, sync or async. */
    public static WaveActionBean link(String master, String slave, boolean sync) {
        WaveActionBean bean = new WaveActionBean();
        bean.setMasterDevId(master);
        bean.setSlaveDevId(slave);
        bean.setSync(sync);
        bean.setAsync(!sync);
        return bean;
    }
}
