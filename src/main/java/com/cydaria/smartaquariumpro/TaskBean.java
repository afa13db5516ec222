/*
 * Carries one task for a device: a device id, a dp id, a value type code and the value itself,
 * with getters and setters for every field except the type code.
 */
package com.cydaria.smartaquariumpro;

public class TaskBean {
    String task_devId;
    String task_dpId;
    int task_value_type;
    /**
     * Typed as Object, so the setter takes any value and callers must cast what the getter
     * returns.
     */
    Object task_value;

    public String getTask_devId() {
        return task_devId;
    }

    public void setTask_devId(String task_devId) {
        this.task_devId = task_devId;
    }

    public String getTask_dpId() {
        return task_dpId;
    }

    public void setTask_dpId(String task_dpId) {
        this.task_dpId = task_dpId;
    }

    public Object getTask_value() {
        return task_value;
    }

    public void setTask_value(Object task_value) {
        this.task_value = task_value;
    }
}
