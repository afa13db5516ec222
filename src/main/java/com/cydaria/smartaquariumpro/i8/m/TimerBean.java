/*
 * Mutable timer entry for an i8 schedule, with string fields for display and int minute values
 * that i8CalculationNextTimeP compares against the clock. compareTo orders entries by start
 * minute. That helper writes position and nextW onto the entry it picks, and the entry can be
 * passed as a Parcelable.
 */
package com.cydaria.smartaquariumpro.i8.m;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 
 * i8定时器
 *
 */
public class TimerBean implements Parcelable, Comparable<TimerBean> {

    public String starTime;

    public String endTime;

    public String duration;

    public String durationS;

    public String type;

    public String cycleTime;

    public String cycleTimeS;

    public String timerPosition;

    public String command;

    public String state;

    public String typeTv;

    /**
     * End minute on the same scale as time. A timer counts as running while time < now <= timeE.
     */
    public int timeE;

    /**
     * Start time as minutes since midnight, as compared in i8CalculationNextTimeP. For example,
     * 08:30 is 510.
     */
    public int time;

    public int timerType;

    public boolean isOpen;

    public boolean edit;

    public String switchPosition;

    public HashMap<Integer, String> map1 = new HashMap<>();

    /**是否是下个星期的操作*/
    public boolean nextW;
    /**这个自定义的时间，属于星期几*/
    public int position;

    public String timerEnable;

    public int secondNum = 1;

    @Override
    public int compareTo(TimerBean another) {
        // Sorts ascending by start minute. Comparing 510 with 600 gives -90, so the 08:30 entry
        // comes first. For minute-of-day values the subtraction cannot overflow.
        return this.time - another.time;
    }

    public TimerBean(){}

    /** 反序列化时不读取数据，返回一个新的空对象 */
    public static final Creator<TimerBean> CREATOR = new Creator<TimerBean>() {

        @Override
        public TimerBean createFromParcel(Parcel in) {
            return new TimerBean();
        }

        @Override
        public TimerBean[] newArray(int size) {
            return new TimerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in this fixed sequence, and any reader must take them back in the
        // same order and types.
        dest.writeString(starTime);
        dest.writeString(endTime);
        dest.writeString(state);
        dest.writeString(type);
        dest.writeInt(timeE);
        dest.writeString(timerPosition);
        dest.writeString(timerEnable);
        dest.writeString(command);
        dest.writeInt(time);
        dest.writeInt(position);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        // map1 goes through Java serialization, which works because HashMap, Integer and String
        // are all Serializable.
        dest.writeSerializable(map1);
        dest.writeString(typeTv);
        dest.writeString(duration);
        dest.writeString(durationS);
        dest.writeString(cycleTime);
        dest.writeString(cycleTimeS);
        dest.writeString(switchPosition);
    }
}
