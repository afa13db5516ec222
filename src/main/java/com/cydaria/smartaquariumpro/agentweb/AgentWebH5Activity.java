package com.cydaria.smartaquariumpro.agentweb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.user.AddQuestionActivity;

/**
 * H5页面: opens the "url" extra in AgentWeb with AndroidInterface as the page's "android" object.
 * "title" and "rightTitle" fill the title bar when given; a tap on the right title opens the
 * repair request.
 */
public class AgentWebH5Activity extends BaseActivity {
    private String url;
    private String title;
    private String rightTitle;
    private AgentWeb mAgentWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_web_h5;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        url = bundle.getString("url");
        title = bundle.getString("title");
        rightTitle = bundle.getString("rightTitle");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            rightVisible(rightTitle);
            // The right title asks for a repair, as the page's afterSaleFeedBack does.
            findViewById(R.id.ll_right).setOnClickListener(v -> startActivity(new Intent(this, AddQuestionActivity.class)));
        }
        LinearLayout webLl = findViewById(R.id.web_ll);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLl, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // js调用: window.android.xxx()
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        // Goes back in the page history first; the screen closes when there is none.
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
