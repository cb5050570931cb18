/*
 * Lists the members of one multi-person message. The message id from extra "id" (0 when absent) is
 * sent to requestLeaveMessagePeoples, and the reply replaces the contents of peoples, the list the
 * adapter reads from. The title then shows the member count, for example 留言成员(4) for four members.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewAdapter;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.holder.MessageBoardViewHolder;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条多人留言的成员（extra "id"：留言 id）。
 */
public class ChatPeoples extends Activity {

    /**
     * Shared with the adapter, so it is only changed in place, each time followed by
     * notifyDataSetChanged.
     */
    private final List<UserInfo> peoples = new ArrayList<UserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_peoples);
        // Final so the request callback can rewrite the title once the count is known.
        final TextView txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText("留言成员");
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ViewAdapter<UserInfo, MessageBoardViewHolder> adapter =
                new ViewAdapter<UserInfo, MessageBoardViewHolder>(this, peoples) {
                    @Override
                    protected MessageBoardViewHolder createViewHolder() {
                        return new MessageBoardViewHolder();
                    }
                };
        ((ListView) findViewById(R.id.lsv_content)).setAdapter(adapter);

        BriviVanAPI.getInstance().requestLeaveMessagePeoples(getIntent().getIntExtra("id", 0),
                new IRequestListener<List<UserInfo>>() {
                    @Override
                    public void onReceive(List<UserInfo> response) {
                        peoples.clear();
                        peoples.addAll(response);
                        txt_head_title.setText("留言成员(" + peoples.size() + ")");
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On failure the list stays as it was (empty on first load), and the title
                        // shows no count.
                        ToastUtil.showShort(errorMessage);
                    }
                });
    }
}
