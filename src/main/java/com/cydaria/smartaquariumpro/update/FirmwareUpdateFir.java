/*
 * Activity that starts a firmware OTA for the device in ValueUtils.devId once its data is
 * initialised and shows progress in a circular view and a percentage text. The OTA listener writes
 * the shared progress field and posts an empty message to handler, which repaints both views on
 * the main thread. After a failure the same button restarts the OTA; after success it closes the
 * screen. Back does nothing until a failure is shown, and several hardware keys are swallowed.
 */
package com.cydaria.smartaquariumpro.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.CirProgressView;

import java.text.DecimalFormat;
import java.util.Timer;

public class FirmwareUpdateFir extends BaseActivity {

    View bg;
    private RelativeLayout rlTitle;
    private CirProgressView cirProgressView;
    private float scale;
    /**
     * Percentage from 0 to 100, written by the OTA callbacks and read by handler when it repaints.
     */
    private int progress;
    private long startTime;
    private long time;
    private boolean isLooper = true;
    private ITuyaOta iTuyaOta;
    private Timer timer;
    private boolean dark;
    private DecimalFormat df;
    private Thread thread;
    TextView progressTv, cTv,tv;
    ImageView phFailIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_update_fir;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlTitle = findViewById(R.id.rl_title);
        cirProgressView = findViewById(R.id.circle_progress);
        progressTv = findViewById(R.id.progress_tv);
        cTv = findViewById(R.id.c_tv);
        phFailIv = findViewById(R.id.ph_fail_iv);
        tv = findViewById(R.id.tv);
        bg = findViewById(R.id.bg);
        setTitle(getString(R.string.firmware_update), Color.WHITE);
        // This relies on dark having been read from the extras already; while it is false the
        // light colours are used.
        if (dark) {
            bg.setBackgroundColor(Color.parseColor("#222127"));
            rlTitle.setBackgroundColor(Color.parseColor("#222127"));
        } else {
            setStatusBar(Color.parseColor("#5669ff"), false);
            rlTitle.setBackgroundColor(0xff5669ff);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys so they do nothing on this screen; every other key
        // goes on to BaseActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true; // 不处理按键，直接返回
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        // The listener is registered before startOta() so callbacks from this run reach it.
        registerListener();
        iTuyaOta.startOta();
        cTv.setOnClickListener(v -> {
            // The button's text picks its action: end_upgrade, set only on success, destroys the
            // OTA instance and closes; any other text, the do_it_again shown after a failure,
            // resets the view to 0% and restarts the OTA on the same instance.
            if (cTv.getText().toString().equals(getString(R.string.end_upgrade))) {
                iTuyaOta.onDestroy();
                finish();
            } else {
                phFailIv.setVisibility(View.GONE);
                cTv.setVisibility(View.GONE);
                progressTv.setVisibility(View.VISIBLE);
                progressTv.setText("0%");
                tv.setText(getString(R.string.upgrade_time_consuming));
                iTuyaOta.startOta();
            }
        });
    }

    /**
     * The back key comes here through BaseActivity. It leaves the screen only once an upgrade has
     * failed; while one runs it does nothing.
     */
    @Override
    protected void back() {
        if (phFailIv.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Falls back to the light colours when the extra is absent; CheckFirmwareUpdate passes it
        // under the key dark.
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Pending messages are removed so no repaint touches the views after the activity is gone;
        // the OTA instance is released afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread. It ignores the message content and draws the current progress: e.g.
     * progress 45 sets the circle to 0.45 and the text to 45%.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cirProgressView.setCurrent(progress * 1f / 100);
            progressTv.setText(progress + "%");
        }
    };

    private void registerListener() {
        iTuyaOta.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int type) {
                // The runnable and the message both reach the main looper in that order, so
                // progress is already 100 when handler repaints.
                runOnUiThread(() -> {
                    cTv.setText(R.string.end_upgrade);
                    cTv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.upgrade_success);
                    progress = 100;
                });
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFailure(int type, String code, String error) {
                // Failure hides the percentage, shows the fail icon, which also lets back() close
                // the screen, and relabels the button for a retry. No repaint is posted, so the
                // circle keeps its last drawn value.
                runOnUiThread(() -> {
                    cTv.setText(getString(R.string.do_it_again));
                    tv.setText(R.string.spgrade_error);
                    progress = 0;
                    cTv.setVisibility(View.VISIBLE);
                    phFailIv.setVisibility(View.VISIBLE);
                    progressTv.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFailureWithText(int type, String code, OTAErrorMessageBean errorMessageBean) {

            }

            @Override
            public void onProgress(int type, int percent) {
                // Written on the callback's thread and handed to the main thread through handler,
                // one repaint per update.
                progress = percent;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onStatusChanged(int type, int status) {

            }

            @Override
            public void onTimeout(int type) {

            }
        });
    }
}
