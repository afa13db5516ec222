// Stand-in for the MPAndroidChart library (not served): a y axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
