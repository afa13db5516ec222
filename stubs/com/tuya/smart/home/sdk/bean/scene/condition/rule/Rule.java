// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class Rule {
    public String key;
    public String operator;
    public Object value;
}
