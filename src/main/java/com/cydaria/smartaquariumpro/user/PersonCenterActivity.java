/*
 * Shows the signed-in cloud user's avatar and nickname, in a dark or a light style chosen by the
 * "dark" extra. initView reads dark, so it relies on getBundleExtras having set it first. onResume
 * fills the avatar and the name each time it runs, after initView has found the views.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.GlideCircleTransformUtils;

/**
 * The signed-in user's centre: avatar and nickname of the cloud user. Opened from ZhoneKeMyFragment
 * (extra "dark") and the channel's jump toUserCenter.
 */
public class PersonCenterActivity extends BaseActivity {
    View bg;
    ImageView avatarIv;
    TextView nickNameTv;
    private boolean dark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bg = findViewById(R.id.bg);
        avatarIv = findViewById(R.id.avatar_iv);
        nickNameTv = findViewById(R.id.nick_name_tv);
        // The dark style changes the back icon, title, background, nickname and bar colours; the
        // light style only sets the black back icon and title and keeps the layout's own colours.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.person_center), Color.WHITE);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            nickNameTv.setTextColor(Color.WHITE);
            setRlColor(R.color.c_00000);
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.person_center), Color.BLACK);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a change made in another screen shows on return.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // The avatar loads only when the user has a head picture url; otherwise the layout's image
        // stays.
        if (user != null && !TextUtils.isEmpty(user.getHeadPic())) {
            Glide.with(this).load(user.getHeadPic()).transform(new GlideCircleTransformUtils(this)).crossFade().into(avatarIv);
        }
        // A null user and an empty nickname both fall back to the placeholder string.
        String nickName = user != null ? user.getNickName() : null;
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.label_bowl_size_empty);
        }
        nickNameTv.setText(nickName);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // When the key is missing the default is false, which gives the light style.
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void back() {
        finish();
    }
}
