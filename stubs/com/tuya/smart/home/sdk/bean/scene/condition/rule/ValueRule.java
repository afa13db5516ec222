// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class ValueRule extends Rule {

    public static ValueRule newInstance(String key, String operator, int value) {
        ValueRule r = new ValueRule();
        r.key = key;
        r.operator = operator;
        r.value = value;
        return r;
    }
}
