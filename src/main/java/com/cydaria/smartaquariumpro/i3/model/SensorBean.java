/*
 * Holds one sensor's readings, unit, name, alarm thresholds and linkage limits as public fields,
 * and implements Parcelable so the bean can travel in an Intent or Bundle.
 */
package com.cydaria.smartaquariumpro.i3.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorBean implements Parcelable {
    public String sensorData1;

    public String sensorData2;

    public String type;

    public String unit;
    public String sensorName;

    public boolean thresholdEnable;

    public String thresholdMax;

    public String thresholdMin;

    public boolean linkageEnable;

    public String linkageMax;

    public String linkageMin;
    public String sensorId;

    public boolean linkageMaxSwitch;
    public boolean linkageMinSwitch;

    public int sensorNum;


    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, booleans as one byte (1 for true, 0 for false) and
     * sensorNum as an int last. Any reader must take them back in exactly this order and with the
     * same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensorData1);
        dest.writeString(sensorData2);
        dest.writeString(type);
        dest.writeString(unit);

        dest.writeString(sensorName);
        dest.writeByte((byte) (thresholdEnable ? 1 : 0));
        dest.writeString(thresholdMax);
        dest.writeString(thresholdMin);
        dest.writeByte((byte) (linkageEnable ? 1 : 0));
        dest.writeString(linkageMax);
        dest.writeString(linkageMin);
        dest.writeInt(sensorNum);

    }

    public static final Creator<SensorBean> CREATOR = new Creator<SensorBean>() {
        @Override
        public SensorBean createFromParcel(Parcel source) {
            SensorBean sensorBean = new SensorBean();
            return sensorBean;
        }

        @Override
        public SensorBean[] newArray(int size) {
            return new SensorBean[size];
        }
    };
}
