/*
 * Requests three badge counts for the signed-in user in the current class, each independently, so
 * one failing request leaves the others unaffected. The notice and task counts are written to
 * activity fields and then announced through MainHandler, whose handling runs on the main looper.
 * The message-thread count goes straight to the activity's mCountListener.
 */
package com.mirodor.classmate.yzyp;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Fetches the home's badge counts for the current class: unread notices (通知), new parental tasks
 * (家庭任务) and unread message threads (联系老师).
 */
final class ResumeRefreshTask implements Runnable {

    private final MainActivity activity;

    ResumeRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserInfo user = UserManager.getInstance().get();
        Classes current = ClassesManager.getInstance().get();
        // Every request is keyed by user id and class id, so both are needed; without either, no
        // count is requested.
        if (user == null || current == null) {
            return;
        }
        BriviVanAPI api = BriviVanAPI.getInstance();
        api.requestUnreadNoticeNumber(current.getSchoolid(), user.getUserid(), current.getClsid(), new Count() {
            @Override
            public void onReceive(JSON data) {
                // The response's data string is parsed as the count, and the field is set before
                // the message is sent so the handler reads the new value.
                activity.tzUnreadCount = Integer.parseInt(data.getData());
                activity.handler.sendEmptyMessage(MainHandler.NOTICE_COUNT);
            }
        });
        api.requestNewParentalTaskNumber(user.getUserid(), current.getClsid(), new Count() {
            @Override
            public void onReceive(JSON data) {
                activity.jtrwUnreadCount = Integer.parseInt(data.getData());
                activity.handler.sendEmptyMessage(MainHandler.TASK_COUNT);
            }
        });
        api.getLeaveMessageNum(current.getClsid(), user.getUserid(), new Count() {
            @Override
            public void onReceive(JSON data) {
                activity.mCountListener.onMessageIncreased(Integer.parseInt(data.getData()));
            }
        });
    }

    /** A count that fails keeps its badge as it is. */
    private abstract static class Count implements IRequestListener<JSON> {
        @Override
        public void onError(int code, String msg) {
            Debuger.e("未读数量", code, msg);
        }
    }
}
