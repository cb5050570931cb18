/*
 * Lists the parent's message threads page by page. onResume reloads page 1, scrolling to the end
 * requests the next page, and each reply goes into the static boardUsers list behind the adapter.
 * Tapping a thread stores reply-mode preferences and opens FangweixinChatActivity with that
 * thread's fields. The header button opens LeaveActvity for a new message.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.MessageBoardAdapter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.BoardUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系老师：家长的留言会话列表（未读带红点）。点会话进入回复，右上角“留言”给老师发新留言。
 */
public class TPInteractiveActivity extends Activity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    /** 当前列出的会话；LeaveActvity 在其中找已有会话 */
    public static List<BoardUser> boardUsers = new ArrayList<BoardUser>();

    private MessageBoardAdapter adapter;
    /**
     * The last page loaded successfully. A failed request leaves it unchanged, so the same page is
     * asked for again on the next scroll.
     */
    private int page = 1;
    /**
     * Set while a request is in flight, so the many onScroll calls near the bottom start only one
     * request.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        ((TextView) findViewById(R.id.txt_head_title)).setText("联系老师");
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_head_right.setText("留言");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TPInteractiveActivity.this, LeaveActvity.class));
            }
        });
        ListView lsv_content = (ListView) findViewById(R.id.lsv_content);
        lsv_content.setEmptyView(findViewById(R.id.txt_empty));
        adapter = new MessageBoardAdapter(this, boardUsers);
        lsv_content.setAdapter(adapter);
        lsv_content.setOnItemClickListener(this);
        lsv_content.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回来时重新加载，已读状态和最新留言随之更新
        loadPage(1);
    }

    private void loadPage(final int pageNum) {
        loading = true;
        int userId = UserManager.getInstance().get().getUserid();
        BriviVanAPI.getInstance().requestLeaveMessageList(userId, pageNum, new IRequestListener<List<BoardUser>>() {
            @Override
            public void onReceive(List<BoardUser> response) {
                loading = false;
                // Page 1 replaces the list and later pages append, so returning to the screen
                // never duplicates threads.
                if (pageNum == 1) {
                    boardUsers.clear();
                }
                boardUsers.addAll(response);
                page = pageNum;
                // A full page means more may follow: 10 items allows page+1, while 7 items ends
                // paging. A last page of exactly 10 costs one extra empty request.
                hasMore = response.size() >= PAGE_SIZE;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loading = false;
                ToastUtil.showShort(errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BoardUser boardUser = boardUsers.get(position);
        // 回复模式；多人会话的标题显示这次会话的人数
        getSharedPreferences("LeaveMessage", MODE_PRIVATE).edit().putInt("LeaveMessage", 1).commit();
        // The receiver string is split on commas to count participants, so 12,15,20 stores 3.
        getSharedPreferences("peoples", MODE_PRIVATE).edit()
                .putInt("peoples", boardUser.getReciver().split(",").length).commit();
        Intent intent = new Intent(this, FangweixinChatActivity.class);
        intent.putExtra("name", boardUser.getCreateName());
        intent.putExtra("id", boardUser.getId());
        intent.putExtra("messageId", boardUser.getMessageId());
        intent.putExtra("reciver", boardUser.getReciver());
        intent.putExtra("createId", boardUser.getCreateId());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last item is visible. totalItemCount > 0 keeps an empty list from
        // requesting page 2 before page 1 has arrived.
        if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(page + 1);
        }
    }
}
