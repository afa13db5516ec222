// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;

public class SceneCondition {
    public String entityId;
    public String entitySubIds;
    public Rule rule;

    public static SceneCondition createDevCondition(DeviceBean devBean, String dpId, Rule rule) {
        SceneCondition c = new SceneCondition();
        c.entityId = devBean.devId;
        c.entitySubIds = dpId;
        c.rule = rule;
        return c;
    }
}
