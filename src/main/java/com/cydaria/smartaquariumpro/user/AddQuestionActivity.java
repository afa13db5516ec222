/*
 * Collects a feedback question and a contact string and submits both through the TuyaHomeSdk
 * feedback manager. initView styles the screen for the dark or light theme and reads an optional
 * target id from the launching intent. initData wires the send button and a live character
 * counter. The send handler builds the contact string and passes it to addFeedBack, which closes
 * the screen on success; the user then lands back in QuestionActivity, whose onRestart reloads the
 * list.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

public class AddQuestionActivity extends BaseActivity {
    TextView sendTv, lengthTv, titleTv, subtitleTv;
    View bg;
    EditText contactEt, questionEt;
    /**
     * Optional id from the "id" intent extra; when present it is appended to the contact string as
     * a "-id" suffix.
     */
    private String targetId;
    /**
     * Set only by getBundleExtras, and initView reads it, so the extras must be delivered before
     * initView runs.
     */
    private boolean dark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sendTv = findViewById(R.id.send_tv);
        contactEt = findViewById(R.id.contact_et);
        questionEt = findViewById(R.id.question_et);
        lengthTv = findViewById(R.id.length_tv);
        bg = findViewById(R.id.bg);
        subtitleTv = findViewById(R.id.t2);
        titleTv = findViewById(R.id.t1);
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.add_feedback), Color.WHITE);
            sendTv.setBackgroundResource(R.drawable.blue_bg3);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            setRlColor(R.color.c_00000);
            titleTv.setTextColor(Color.parseColor("#ffffff"));
            subtitleTv.setTextColor(Color.parseColor("#ffffff"));
            questionEt.setBackgroundColor(Color.parseColor("#000000"));
            contactEt.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.add_feedback), Color.BLACK);
            sendTv.setBackgroundResource(R.drawable.jy_blue_radio);
        }
        targetId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contact;
                // Example with targetId "42": an empty contact field and stored account "user1"
                // give "user1-42", while a typed contact "555" gives "555-42".
                if (!TextUtils.isEmpty(targetId)) {
                    contact = contactEt.getText().toString();
                    if (TextUtils.isEmpty(contact)) {
                        contact=ShareUtils.getString(AddQuestionActivity.this,"account")+"-"+targetId;
                    } else {
                        contact=contact+"-"+targetId;
                    }
                } else {
                    // Fall back to the logged-in account when no contact is entered
                    contact = contactEt.getText().toString();
                    if (TextUtils.isEmpty(contact)) {
                        contact = ShareUtils.getString(AddQuestionActivity.this, "account");
                    }
                }
                // Each tap starts a new request, and the screen stays open until onSuccess
                // finishes it.
                addFeedBack(questionEt.getText().toString(), contact);
            }
        });
        questionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, so 37 typed characters display "37/200";
                // the 200 is only label text, and this listener does not trim input.
                if (TextUtils.isEmpty(s)) {
                    lengthTv.setText("0/200");
                } else {
                    lengthTv.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void back() {
        finish();
    }

    private void addFeedBack(String question, String contact) {
        // The type string and the number 7 are passed unchanged and are the same arguments
        // QuestionActivity.getMsgList uses to read the list back, so change both together.
        TuyaHomeSdk.getTuyaFeekback().getFeedbackManager().addFeedback(question,
                contact, "OTHER_HDID",
                7, new ITuyaDataCallback<FeedbackMsgBean>() {
                    @Override
                    public void onSuccess(FeedbackMsgBean result) {
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // On failure the screen stays open with the entered text, so the user can
                        // tap send again.
                        showToast(getString(R.string.network_anomaly));
                    }
                });
    }
}
