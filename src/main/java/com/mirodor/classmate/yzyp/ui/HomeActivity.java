/*
 * Lists parental tasks for the current class and user in pages of ten, loading the next page when
 * the list is scrolled to its end. A tap opens the task's detail screen, and a long press offers
 * to delete the task. Submit-complete and delete broadcasts reload from page 1. A delete sends the
 * delete broadcast itself, so the list refreshes through the same receiver. The loading, hasMore
 * and pageNum fields gate when scrolling may start another request.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.ParentalTaskDetial;
import com.mirodor.classmate.yzyp.adapter.ParentalTaskAdpter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.ParentalTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭任务：当前班级、当前孩子的亲子任务列表（分页，滑到底加载下一页）。
 * 点击进入任务详情；长按删除；提交或删除后刷新。
 */
public class HomeActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private final List<ParentalTask> tasks = new ArrayList<ParentalTask>();
    private ParentalTaskAdpter adapter;
    private ListView lsv_content;
    /**
     * Last page that loaded successfully; the next scroll load asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * Set while a request is outstanding, so scrolling does not start a duplicate request.
     */
    private boolean loading;
    /**
     * Cleared when a page comes back short, which stops further scroll loads until page 1 is
     * loaded again.
     */
    private boolean hasMore = true;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either registered action reloads from the first page, which replaces the whole list.
            loadPage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_task);
        ((TextView) findViewById(R.id.txt_head_title)).setText("家庭任务");
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lsv_content = (ListView) findViewById(R.id.lsv_content);
        // The empty view is shown while tasks has no items.
        lsv_content.setEmptyView(findViewById(R.id.txt_empty));
        adapter = new ParentalTaskAdpter(this, tasks);
        lsv_content.setAdapter(adapter);
        lsv_content.setOnItemClickListener(this);
        lsv_content.setOnItemLongClickListener(this);
        lsv_content.setOnScrollListener(this);

        IntentFilter filter = new IntentFilter(BroadcastConstant.ACTION_SUBMIT_TASK_MESSAGE_COMPLETE);
        filter.addAction(BroadcastConstant.ACTION_DELETE_PARENTAL_TASK);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration in onCreate.
        unregisterReceiver(refreshReceiver);
    }

    private void loadPage(final int page) {
        loading = true;
        // The class comes from ClassesManager and the user id from UserManager, so both must be
        // set before this screen opens.
        int classId = ClassesManager.getInstance().get().getClsid();
        long stuId = UserManager.getInstance().get().getUserid();
        BriviVanAPI.getInstance().requestParentalTaskList(page, classId, stuId, new IRequestListener<List<ParentalTask>>() {
            @Override
            public void onReceive(List<ParentalTask> response) {
                loading = false;
                // Page 1 replaces the list and later pages append. For example, a first page of 10
                // followed by a page of 3 gives 13 items with hasMore false.
                if (page == 1) {
                    tasks.clear();
                }
                tasks.addAll(response);
                // pageNum advances only on success, so after a failed page the next scroll to the
                // bottom asks for the same page again.
                pageNum = page;
                hasMore = response.size() >= PAGE_SIZE;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // hasMore is left unchanged on error, so scrolling can retry.
                loading = false;
                ToastUtil.showShort(errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ParentalTaskDetial.class);
        intent.putExtra("task", tasks.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ParentalTask task = tasks.get(position);
        new AlertDialog.Builder(this)
                .setMessage("删除任务“" + task.getName() + "”？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(task);
                    }
                }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void deleteTask(ParentalTask task) {
        // The task id is narrowed to int for this call.
        BriviVanAPI.getInstance().deleteParentalTask((int) task.getTaskId(), new IRequestListener<JSON>() {
            @Override
            public void onReceive(JSON response) {
                ToastUtil.showShort("已删除");
                // The task is not removed locally; the broadcast reaches this screen's receiver,
                // which reloads page 1 without it.
                sendBroadcast(new Intent(BroadcastConstant.ACTION_DELETE_PARENTAL_TASK));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row reaches the total. For example, first 5 + visible 5 >=
        // total 10 requests the next page. totalItemCount > 0 prevents a load on an empty list,
        // where 0 + 0 >= 0.
        if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(pageNum + 1);
        }
    }
}
