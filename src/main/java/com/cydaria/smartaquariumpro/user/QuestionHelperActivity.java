/*
 * Help screen whose three click handlers each open AgentWebH5Activity with a fixed page address in
 * the "url" extra. initView sets a white status bar, the back icon and the title. There is no data
 * to load and there are no extras to read.
 */
package com.cydaria.smartaquariumpro.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;

public class QuestionHelperActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_helper;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.common_problem));
    }

    @Override
    protected void initData() {

    }

    /**
     * lw, wifi and syxz are public and take a View, the signature an android:onClick layout
     * attribute needs; nothing in this class calls them.
     */
    public void lw(View view){
        startActivity(new Intent(this, AgentWebH5Activity.class)
                .putExtra("url","http://web.vendor.example/configHelper.html"));
    }
    public void wifi(View view){
        startActivity(new Intent(this, AgentWebH5Activity.class)
                .putExtra("url","http://pages.vendor.example/smartaquariumpro_html/wifi2.4or5/Judge5GWIFI.html"));
    }
    public void syxz(View view){
        startActivity(new Intent(this, AgentWebH5Activity.class)
                .putExtra("url","http://web.vendor.example/ios_privacy.html"));
    }
    @Override
    protected void back() {
        finish();
    }
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
