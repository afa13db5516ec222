package com.cydaria.smartaquariumpro;

/**
 * One device condition of a local link, as the Flutter side sends it in "conditions".
 * condition_value_type: 0 numeric (compared with condition_operator, e.g. "==", "<", ">"),
 * 1 enum (a String), 2 boolean.
 */
public class ConditionBean {
    private String condition_devId;
    private String condition_dpId;
    private int condition_value_type;
    private String condition_operator;
    private Object condition_value;

    public String getCondition_devId() {
        return condition_devId;
    }

    public String getCondition_dpId() {
        return condition_dpId;
    }

    public int getCondition_value_type() {
        return condition_value_type;
    }

    public String getCondition_operator() {
        return condition_operator;
    }

    public Object getCondition_value() {
        return condition_value;
    }
}
