/*
 * Settings screen, always drawn in the dark style, with one switch for the "openBlueTooth"
 * preference. initView reads the stored value through ShareUtils and shows it by choosing one of
 * two drawables for ns_view. A click on the ns view flips the value, swaps the drawable and writes
 * the value back under the same key, so reopening the screen shows the last tapped state.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

public class OpenBlueToothSearchActivity extends BaseActivity {
    View bg,ns_view;
    private boolean openBlueTooth;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_obts;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bg=findViewById(R.id.bg);
        leftVisible(R.drawable.back_white);
        bg.setBackgroundColor(Color.parseColor("#222127"));
        setRlColor(R.color.c_00000);
        setTitle(getString(R.string.auto_search_bluetool), Color.WHITE);
        ns_view=findViewById(R.id.ns_view);
        // Defaults to true when nothing has been stored yet, so a first visit shows the
        // zhongke_blue2 drawable.
        openBlueTooth = ShareUtils.getBoolean(this, "openBlueTooth", true);
        if (openBlueTooth){
            ns_view.setBackgroundResource(R.drawable.zhongke_blue2);
        }else {
            ns_view.setBackgroundResource(R.drawable.zhongke_blue1);
        }
        // Toggle the setting and persist it
        findViewById(R.id.ns).setOnClickListener(view -> {
            openBlueTooth=!openBlueTooth;
            if(openBlueTooth){
                ns_view.setBackgroundResource(R.drawable.zhongke_blue2);
            }else {
                ns_view.setBackgroundResource(R.drawable.zhongke_blue1);
            }
            ShareUtils.put(this,"openBlueTooth",openBlueTooth);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }
}
