// Stand-in for the MPAndroidChart library (not served): a limit line; the app only declares one.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
}
