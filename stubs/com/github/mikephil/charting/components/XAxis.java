// Stand-in for the MPAndroidChart library (not served): the x axis; the chart draws its labels
// under the bars (the position is accepted and dropped).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
