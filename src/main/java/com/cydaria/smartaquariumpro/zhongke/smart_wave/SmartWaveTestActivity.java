/*
 * Shows a BingoCircleSeekBar filled with seven sample ArcSegment entries and starts its animation.
 * onCreate reads the view's ring thickness, builds the segments from it, passes them to setDataSet
 * as a resizable list, and only then calls animation(2000).
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoCircleSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartWaveTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_wave_test);
        BingoCircleSeekBar viewById = findViewById(R.id.c_seekbar);
        int ringThickness = viewById.getRingThickness();
        // Each segment takes an ARGB colour int and a width that is either the full ring thickness
        // or its integer half, so a thickness of 25 gives 12.
        BingoCircleSeekBar.ArcSegment[] segments = {
                new BingoCircleSeekBar.ArcSegment(0, 45, 0xFF9C27B0, ringThickness, 1.2f, BingoCircleSeekBar.AnimationMode.ZOOM_IN),
                new BingoCircleSeekBar.ArcSegment(45, 15, 0xFFE91E63, ringThickness, 1.2f, BingoCircleSeekBar.AnimationMode.ZOOM_IN),
                new BingoCircleSeekBar.ArcSegment(135, 45, 0xFF03A9F4, ringThickness / 2, 1.2f, BingoCircleSeekBar.AnimationMode.ZOOM_OUT),
                new BingoCircleSeekBar.ArcSegment(180, 45, 0xFFFF5722, ringThickness / 2, 1.5f, BingoCircleSeekBar.AnimationMode.ZOOM_OUT),
                new BingoCircleSeekBar.ArcSegment(225, 45, 0xFFCDDC39, ringThickness / 2, 1.2f, BingoCircleSeekBar.AnimationMode.ZOOM_OUT),
                new BingoCircleSeekBar.ArcSegment(270, 45, 0xFF4CAF50, ringThickness, 2.0f, BingoCircleSeekBar.AnimationMode.ZOOM_IN_OUT),
                new BingoCircleSeekBar.ArcSegment(315, 45, 0xFF009688, ringThickness, 1.2f, BingoCircleSeekBar.AnimationMode.ZOOM_IN_OUT)
        };
        // Arrays.asList alone returns a fixed-size view of the array, so the copy into an
        // ArrayList is what lets add and remove work on the list.
        List<BingoCircleSeekBar.ArcSegment> set = new ArrayList<>(Arrays.asList(segments));
        viewById.setDataSet(set);
        viewById.animation(2000);
    }

    /**
     * Math.random() lies in [0, 1), so when min < max the result runs from min up to but not
     * including max. The argument order is max first, then min.
     */
    private static int randomInt(int max, int min) {
        return (int)(Math.random() * (max - min) + min);
    }
}
