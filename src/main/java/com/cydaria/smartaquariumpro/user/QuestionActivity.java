/*
 * Shows the user's feedback conversation and opens AddQuestionActivity to write a new entry.
 * getMsgList asks the TuyaHomeSdk feedback API for the messages, and its callback stores the list
 * and posts an empty message to handler. handleMessage then builds or updates the QuestionAdapter
 * and scrolls. The list loads in initData and again in onRestart, so returning from
 * AddQuestionActivity shows the newest entries. The dark flag from the extras styles this screen
 * and is passed on to AddQuestionActivity.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;

import java.util.List;

public class QuestionActivity extends BaseActivity {
    TextView addTv;
    View bg;
    ListView listView;
    private QuestionAdapter questionAdapter;
    private List<FeedbackMsgBean> feedbackMsgBeans;
    private boolean dark;
    // Refreshes the feedback list on the main thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first delivery creates and attaches the adapter, and later ones only swap its
            // list through updateData.
            if (questionAdapter == null) {
                questionAdapter = new QuestionAdapter(QuestionActivity.this, feedbackMsgBeans);
                listView.setAdapter(questionAdapter);
            } else {
                questionAdapter.updateData(feedbackMsgBeans);
            }
            // Jumps to the last row after each load.
            listView.setSelection(listView.getCount() - 1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addTv = findViewById(R.id.add_tv);
        listView = findViewById(R.id.list_view);
        bg = findViewById(R.id.bg);
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.activity_feedback), Color.WHITE);
            addTv.setBackgroundResource(R.drawable.blue_bg3);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            setRlColor(R.color.c_00000);
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.activity_feedback), Color.BLACK);
            addTv.setBackgroundResource(R.drawable.jy_blue_radio);
        }
    }

    @Override
    protected void initData() {
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // The theme flag is forwarded so AddQuestionActivity matches this screen.
                extras.putBoolean("dark", dark);
                readyGo(AddQuestionActivity.class, extras);
            }
        });
        getMsgList();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void back() {
        finish();
    }

    private void getMsgList() {
        // Uses the same type string and number that AddQuestionActivity.addFeedBack posts with.
        TuyaHomeSdk.getTuyaFeekback().getFeedbackMsg("OTHER_HDID", 7)
                .getMsgList(new ITuyaDataCallback<List<FeedbackMsgBean>>() {
                    @Override
                    public void onSuccess(List<FeedbackMsgBean> result) {
                        feedbackMsgBeans = result;
                        // The callback only stores the result and posts; all view work happens in
                        // handleMessage.
                        handler.obtainMessage().sendToTarget();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns after being stopped, for example after
        // AddQuestionActivity finishes, so the list is fetched again.
        getMsgList();
    }
}
