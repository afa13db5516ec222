/*
 * Row model for an adapter in which viewType says which payload is filled: 1 for a TimerBean, 2
 * for an hour-minute int array, 3 for a DelayTimeBean. Each constructor sets one payload and its
 * matching type and leaves the other payloads null. The setters can change the type or a payload
 * on their own, so code that reads a payload should check viewType first.
 */
package com.cydaria.smartaquariumpro.zhongke.bean;

import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.TuyaDataUtil;

import java.util.Arrays;

public class SmartSocketAdapterBean {
    /**
     * All three constructors overwrite this default of 1.
     */
    private int viewType = 1;
    private int[] hourMinute;
    //定时数据
    private TimerBean timerBean;
    //延时数据
    private TuyaDataUtil.DelayTimeBean delayTimeBean;

    /**
     * Produces a type-3 row that carries only the delay data.
     */
    public SmartSocketAdapterBean(boolean isCircle, TuyaDataUtil.DelayTimeBean delayTimeBean) {
        this.viewType = 3;
        this.delayTimeBean = delayTimeBean;
    }

    public SmartSocketAdapterBean(TimerBean timerBean) {
        this.viewType = 1;
        this.timerBean = timerBean;
    }

    /**
     * The array is stored by reference, so a later change to it by the caller shows up in this
     * row.
     */
    public SmartSocketAdapterBean(int[] hourMinute) {
        this.viewType = 2;
        this.hourMinute = hourMinute;
    }

    public TimerBean getTimerBean() {
        return timerBean;
    }

    public TuyaDataUtil.DelayTimeBean getDelayTimeBean() {
        return delayTimeBean;
    }

    public void setDelayTimeBean(TuyaDataUtil.DelayTimeBean delayTimeBean) {
        this.delayTimeBean = delayTimeBean;
    }

    public void setTimerBean(TimerBean timerBean) {
        this.timerBean = timerBean;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int[] getHourMinute() {
        return hourMinute;
    }

    public void setHourMinute(int[] hourMinute) {
        this.hourMinute = hourMinute;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents of the array, or "null" when no array was set.
        return "SmartSocketAdapterBean{" +
                "viewType=" + viewType +
                ", hourMinute=" + Arrays.toString(hourMinute) +
                ", timerBean=" + timerBean +
                ", delayTimeBean=" + delayTimeBean +
                '}';
    }
}
