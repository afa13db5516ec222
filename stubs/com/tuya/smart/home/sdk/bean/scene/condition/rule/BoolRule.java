// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class BoolRule extends Rule {

    public static BoolRule newInstance(String key, boolean value) {
        BoolRule r = new BoolRule();
        r.key = key;
        r.operator = "==";
        r.value = value;
        return r;
    }
}
