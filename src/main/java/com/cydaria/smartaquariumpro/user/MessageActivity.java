/*
 * Shows a paged list of messages fetched from the app's HTTP backend, with pull-to-refresh and
 * load-more from SmartRefreshLayout. onRefresh resets to page 1 and onLoadMore asks for the next
 * page, and both go through getMessageList. That method posts the token, user id and paging values
 * and parses the reply with Gson into messageBean. The isRefresh flag decides whether a reply
 * replaces or extends messageList and which indicator to stop, and pageNum only advances on a
 * successful reply. updateMessage creates the adapter once, and the adapter reads messageList and
 * dark straight from the activity.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.user.m.MessageBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DataFormatUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import java.util.List;

import okhttp3.Call;

public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    SmartRefreshLayout smartRefreshLayout;
    ListView listView;
    private MessageAdapter messageAdapter;
    /**
     * Last parsed reply, kept so onLoadMore can read data.hasNext; every reply overwrites it,
     * including one whose code is not 200.
     */
    private MessageBean messageBean;
    /**
     * Backing list for MessageAdapter: null until the first successful reply, then the list object
     * taken from a reply, to which later pages are appended.
     */
    private List<MessageBean.Data.MessageList> messageList;
    /**
     * Next page to request, starting at 1. A refresh sends 1 and becomes 2 on success, and the
     * next load-more sends 2 and becomes 3. A failed request leaves it unchanged, so the same page
     * is requested again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Not assigned in this class, so "false" is what gets sent as the isAsc parameter.
     */
    private boolean isAsc;
    /**
     * Set before each request and read in the callback to choose between replacing and appending,
     * and between finishRefresh and finishLoadMore.
     */
    private boolean isRefresh;
    private boolean dark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        listView = findViewById(R.id.list_view);
        if (dark) {
            findViewById(R.id.message_bg).setBackgroundColor(Color.parseColor("#222127"));
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.message_center), Color.WHITE);
            setRlColor(R.color.c_00000);
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.message_center), Color.BLACK);
        }
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // The listeners must be set first: autoRefresh shows the refresh animation and calls
        // onRefresh, which loads page 1, so initData has nothing left to load.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        // With no reply yet, no data, or hasNext false, no request is made; the indicator is
        // stopped and a toast is shown instead.
        if (messageBean == null || messageBean.data == null || !messageBean.data.hasNext) {
            smartRefreshLayout.finishLoadMore();
            Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        } else {
            getMessageList();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        isRefresh = true;
        getMessageList();
    }

    private void getMessageList() {
        // The URL is the base from Constants.getHttpLine(0) plus the path held in the message
        // string resource, and the token and user id come from ShareUtils storage.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.message))
                .addHeader("token", ShareUtils.getString(MessageActivity.this, "token"))
                .addParams("userId", ShareUtils.getString(MessageActivity.this, "user_id"))
                .addParams("pageSize", "" + pageSize)
                .addParams("pageNum", "" + pageNum)
                .addParams("isAsc", "" + isAsc)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the indicator for this kind of request is stopped; pageNum and the list
                // stay as they were.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                messageBean = new Gson().fromJson(response, MessageBean.class);
                // Only code 200 counts as success. Any other code just stops the indicator and
                // leaves the current list on screen.
                if (messageBean != null && messageBean.code == 200) {
                    pageNum++;

                    if (isRefresh) {
                        smartRefreshLayout.finishRefresh();
                        // A refresh drops all earlier pages by replacing the list with the new
                        // page 1.
                        messageList = messageBean.data.list;
                    } else {
                        smartRefreshLayout.finishLoadMore();
                        // messageList is still null if load-more succeeds before any refresh has,
                        // so the page becomes the list instead of being appended.
                        if (messageList != null) {
                            messageList.addAll(messageBean.data.list);
                        } else {
                            messageList = messageBean.data.list;
                        }
                    }
                    updateMessage();
                } else if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void updateMessage() {
        listView.setDividerHeight(0);
        // The adapter is created and attached only once; later calls just notify it, because it
        // reads messageList directly.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter();
            listView.setAdapter(messageAdapter);
        }
        messageAdapter.notifyDataSetChanged();
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (messageList == null) {
                return 0;
            }
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // A new row inflates item_message and keeps its views in a ViewHold tag, and a
            // recycled row reuses that tag instead of calling findViewById again.
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(MessageActivity.this)
                        .inflate(R.layout.item_message, null);
                viewHold.titleTv = convertView.findViewById(R.id.title_tv);
                viewHold.contentTv = convertView.findViewById(R.id.content_tv);
                viewHold.title_time = convertView.findViewById(R.id.title_time);
                viewHold.devIdTv = convertView.findViewById(R.id.dev_id_tv);
                viewHold.item_message_bg = convertView.findViewById(R.id.item_message_bg);

                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.titleTv.setText(messageList.get(position).title);
            viewHold.contentTv.setText(messageList.get(position).message);
            // cTime is turned into display text by DataFormatUtils.stampToDate.
            viewHold.title_time.setText(DataFormatUtils.stampToDate(messageList.get(position).cTime));
            viewHold.devIdTv.setText(getString(R.string.device_id) + "：" + messageList.get(position).devId);
            // Dark colors are reapplied on every bind. The light branch sets only the background
            // and keeps the layout's own text colors.
            if (dark) {
                viewHold.item_message_bg.setBackgroundResource(R.drawable.grey_bg9);
                viewHold.titleTv.setTextColor(Color.parseColor("#ffffff"));
                viewHold.contentTv.setTextColor(getResources().getColor(R.color.label));
                viewHold.devIdTv.setTextColor(getResources().getColor(R.color.label));
            } else {
                viewHold.item_message_bg.setBackgroundResource(R.drawable.message_item_bg);
            }
            return convertView;
        }

        class ViewHold {
            TextView titleTv, contentTv, title_time, devIdTv;
            View item_message_bg;
        }
    }
}
