/*
 * Adapts a list of LeaveMessage to chat bubbles. getItemViewType marks a message as mine when its
 * creator id equals the signed-in user's id, and getView picks the right-hand or left-hand layout
 * from that. Each row shows the send time as MM-dd HH:mm, the text and the sender name.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alviro.xui.util.TimeUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.LeaveMessage;

import java.util.List;

/**
 * 留言气泡：自己发的靠右，别人的靠左并显示名字。
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    private static final int TYPE_OTHERS = 0;
    private static final int TYPE_MINE = 1;

    private final Context context;
    private final List<LeaveMessage> list;

    public ChatMsgViewAdapter(Context context, List<LeaveMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle views only within the same side, which is why
        // getView inflates only when convertView is null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getCreateId() == UserManager.getInstance().get().getUserid() ? TYPE_MINE : TYPE_OTHERS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaveMessage message = list.get(position);
        boolean mine = getItemViewType(position) == TYPE_MINE;
        if (convertView == null) {
            // Both layouts need tv_sendtime, tv_chatcontent and tv_username, since all three are
            // set whichever side the message is on.
            convertView = View.inflate(context, mine ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_sendtime))
                .setText(TimeUtil.timeStamp2Date(message.getCreateTime(), "MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getComment());
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(message.getCreateName());
        return convertView;
    }
}
