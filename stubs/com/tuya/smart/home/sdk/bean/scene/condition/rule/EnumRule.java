// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class EnumRule extends Rule {

    public static EnumRule newInstance(String key, String value) {
        EnumRule r = new EnumRule();
        r.key = key;
        r.operator = "==";
        r.value = value;
        return r;
    }
}
