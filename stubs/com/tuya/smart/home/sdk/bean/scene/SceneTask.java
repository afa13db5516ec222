// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

public class SceneTask {
    public String entityId;
    public Map<String, Object> executorProperty;
}
