/*
 * ListView adapter for the feedback conversation with two row layouts: from_user for entries whose
 * getType() is 0 and from_server for the rest. getView inflates the layout for a row's type, or
 * reuses a recycled row with its holder. It then fills in the content and a "MM-dd HH:mm" time.
 * The list is held by reference and replaced through updateData, which also tells the ListView to
 * rebind.
 */
package com.cydaria.smartaquariumpro.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.cydaria.smartaquariumpro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackMsgBean> feedbackMsgBeans;
    private static final int FROM_USER = 0;
    private static final int FROM_SERVER = 1;
    private SimpleDateFormat formatter;

    public QuestionAdapter(Context context, List<FeedbackMsgBean> feedbackMsgBeans) {
        this.context = context;
        this.feedbackMsgBeans = feedbackMsgBeans;
    }

    @Override
    public int getCount() {
        if (feedbackMsgBeans == null) {
            return 0;
        }
        return feedbackMsgBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0, not only 1, maps to FROM_SERVER.
        return feedbackMsgBeans.get(position).getType() == 0 ? FROM_USER : FROM_SERVER;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns. ListView then recycles a row only
        // into a position of the same type, so the tag cast below finds the right holder class.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return feedbackMsgBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        // Only the holder for this row's type gets assigned; the other stays null and is not
        // touched below.
        MyViewHolder myViewHolder = null;
        OtherViewHolder otherViewHolder = null;
        if (convertView == null) {

            if (type == FROM_USER) {
                convertView = LayoutInflater.from(context).inflate(R.layout.from_user, null);
                myViewHolder = new MyViewHolder();
                myViewHolder.userTv = convertView.findViewById(R.id.user_tv);
                myViewHolder.timeTv = convertView.findViewById(R.id.time_tv);
                convertView.setTag(myViewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.from_server, null);
                otherViewHolder = new OtherViewHolder();
                otherViewHolder.otherTv = convertView.findViewById(R.id.server_tv);
                otherViewHolder.timeTv = convertView.findViewById(R.id.time_tv);
                convertView.setTag(otherViewHolder);
            }

        } else {
            if (type == FROM_USER) {
                myViewHolder = (MyViewHolder) convertView.getTag();
            } else {
                otherViewHolder = (OtherViewHolder) convertView.getTag();
            }
        }
        // Created on the first bind and reused after that; it uses the device's default locale and
        // time zone.
        if (formatter==null){
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        }
        // ctime is in seconds
        Date currDate = new Date(feedbackMsgBeans.get(position).getCtime() * 1000L);
        String s = formatter.format(currDate);
        if (type==FROM_USER){
            myViewHolder.userTv.setText(feedbackMsgBeans.get(position).getContent());
            myViewHolder.timeTv.setText(s);
        }else {
            otherViewHolder.otherTv.setText(feedbackMsgBeans.get(position).getContent());
            otherViewHolder.timeTv.setText(s);
        }
        return convertView;
    }

    public void updateData(List<FeedbackMsgBean> feedbackMsgBeans) {
        // Stores the given list reference, and notifyDataSetChanged makes the ListView rebind its
        // rows.
        this.feedbackMsgBeans = feedbackMsgBeans;
        notifyDataSetChanged();
    }

    class MyViewHolder {
        TextView userTv, timeTv;

    }

    class OtherViewHolder {
        TextView otherTv, timeTv;

    }
}
