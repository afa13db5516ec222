/*
 * Runs a pH sensor calibration screen. A Timer sends the calibration command 25 s after the screen
 * opens and again 25 s after each retry. Meanwhile MyThread counts a fake progress percentage and
 * posts each step to the main-thread handler. The EventBus callback takes string messages, parses
 * them as JSON maps, and either updates the sensor info or handles the calibration result. The
 * thread, the handler and the callback share current and isTrue. onDestroy unregisters from
 * EventBus, cancels the timer and stops the thread.
 */
package com.cydaria.smartaquariumpro.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i3.model.SensorBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.DpUtils;
import com.cydaria.smartaquariumpro.utils.SensorUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.CirProgressView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_phcorrect)
public class PHCorrectActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    private MyThread thread;
    @ViewInject(R.id.circle_progress)
    private CirProgressView cirProgressView;
    @ViewInject(R.id.progress_tv)
    TextView progressTv;
    @ViewInject(R.id.c_tv)
    private TextView cTv;
    @ViewInject(R.id.tv)
    private TextView tv;
    /**
     * Progress counter written by MyThread and the UI thread. Values up to 97 are shown as
     * percent, 100 marks success, and 120 means the device has not answered in time.
     */
    private volatile int current;
    /**
     * Keeps MyThread looping. It is cleared when a calibration result arrives and in onDestroy.
     */
    private volatile boolean isTrue = true;
    @ViewInject(R.id.ph_fail_iv)
    private ImageView phFailIv;
    private Gson gson;
    private String data;
    private String info;
    private SensorBean sensorBean;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (current == 120) {
                cTv.setText(R.string.do_it_again);
                tv.setText(R.string.calibration_error);
                cTv.setVisibility(View.VISIBLE);
                phFailIv.setVisibility(View.VISIBLE);
                progressTv.setVisibility(View.GONE);
                showToast("error");
            } else {
                cirProgressView.setCurrent(current * 1.0f / 100);
                progressTv.setText(current + "%");
            }

        }
    };
    private Timer timer;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);
        rlTitle.setBackgroundColor(0xFF5669ff);

        setTitle("PH" + getString(R.string.calibration), -1);
        leftVisible((R.drawable.back_white));
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Created before scheduleCorrectCommand, which schedules its task on this timer.
        timer = new Timer();
        // The calibration command is sent 25 s after the screen opens and after each retry.
        scheduleCorrectCommand();
        thread = new MyThread();
        thread.start();
        cTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text doubles as state. Success sets it to end_calibration, so a tap
                // then closes the screen; any other text means retry.
                if (cTv.getText().toString().equals(getString(R.string.end_calibration))) {
                    finish();
                } else {
                    // Starts a new attempt: resets the count, restarts the progress thread and
                    // resends the command.
                    isTrue = true;
                    current = 0;
                    phFailIv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.VISIBLE);
                    // After a timeout the old thread is still looping with isTrue true, so it just
                    // counts again from 0. After a device result it has exited, so a new one is
                    // started. Either way only one thread increments current.
                    if (thread == null || !thread.isAlive()) {
                        thread = new MyThread();
                        thread.start();
                    }
                    scheduleCorrectCommand();
                }
            }
        });
    }

    // The payload is "00", the sensor type, "0007" and the saved "random" value joined together.
    private void scheduleCorrectCommand() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Built when the task runs, so it uses the info from the latest sensor-info event
                // rather than the value at scheduling time.
                String content = "00" + SensorUtils.getSensorType(info) + "0007" + ShareUtils.getString(PHCorrectActivity.this, "random");
                new CommandManager(ValueUtils.devId).sendCommand(DpUtils.I3_SENSOR_PH_CORRECT, content);
            }
        }, 25000);
    }

    /**
     * describe：接收EventBus发来的数据，处理后，更新界面
     */

    @Subscribe
    public void helloEventBus(String message) {
        // Messages equal to the device-name string are skipped. Any other message is read as a
        // JSON object.
        if (!getString(R.string.activity_device_name).equals(message)) {
            if (gson == null) {
                gson = new Gson();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = new HashMap<String, Object>();
            map = gson.fromJson(message, map.getClass());
            if (map == null) return;
            // Only maps with fewer than 6 entries are handled. Sensor info is checked before the
            // calibration result, so a map holding both only updates info.
            if (map.size() < 6) {
                if (!map.isEmpty()) {
                    if (map.get(ValueUtils.I3_SENSOR_INFO) != null) {
                        info = map.get(ValueUtils.I3_SENSOR_INFO) + "";
                        sensorBean = SensorUtils.getSensorBean(data, info);
                        // A sensor count of 0 ends calibration with the pulled-out message.
                        if (sensorBean != null && sensorBean.sensorNum == 0) {
                            showToast(getString(R.string.sensor_pulled_out));
                            finish();
                        }
                    } else if (map.get(DpUtils.I3_SENSOR_PH_CORRECT) != null) {
                        String info_c = map.get(DpUtils.I3_SENSOR_PH_CORRECT) + "";
                        // Shares MyThread's lock, so after isTrue is cleared the thread cannot
                        // bump current; it breaks on its next wake-up.
                        synchronized (this) {
                            isTrue = false;
                        }
                        // A result starting with "01" counts as success; any other prefix shows
                        // the failure state without touching current.
                        if (info_c.substring(0, 2).equals("01")) {
                            current = 100;
                            cTv.setText(getString(R.string.end_calibration));
                            cTv.setVisibility(View.VISIBLE);
                            tv.setText(R.string.jiaozhun_success);
                            // current is already 100, so the handler fills the ring and shows
                            // "100%".
                            handler.obtainMessage().sendToTarget();
                        } else {
                            cTv.setText(R.string.do_it_again);
                            tv.setText(R.string.calibration_error);
                            cTv.setVisibility(View.VISIBLE);
                            phFailIv.setVisibility(View.VISIBLE);
                            progressTv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Sensor info and data come from the launching intent. info is replaced later by
        // sensor-info events.
        info = extras.getString("info");
        data = extras.getString("data");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling drops any command not yet sent. Clearing isTrue stops the thread at its next
        // wake-up.
        timer.cancel();
        timer = null;
        isTrue = false;
        thread = null;
    }

    /**
     * Every 1.2 s it adds one to current under the lock. It posts steps 1 to 97 and step 120, so
     * the display holds at 97% from step 98 until 120. That timeout comes about 144 s (120 × 1.2)
     * after the count starts.
     */
    private class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isTrue) {
                try {
                    sleep(1200);
                    synchronized (PHCorrectActivity.this) {
                        if (!isTrue) break;
                        current++;
                    }
                    // Steps 98–119 are counted without a redraw; step 120 falls through to trigger
                    // the failure display.
                    if (current > 97) {
                        if (current != 120)
                            continue;
                    }
                    handler.obtainMessage().sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
