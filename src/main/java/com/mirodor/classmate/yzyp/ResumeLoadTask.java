/*
 * Loads the signed-in user's classes, then the current class's cameras. The received classes are
 * copied into both ClassesManager and activity.classList, with classList's first entry kept in
 * front. If no class is selected yet, the first received class is handed to
 * MainActivity.onClassSelected. Otherwise, and also when the class request fails, loadCameras runs
 * directly. Camera results are stored on the activity and announced with MainHandler.CAMERAS,
 * whose handling updates the 看宝宝 entry on the main looper.
 */
package com.mirodor.classmate.yzyp;

import com.alviro.xui.util.Debuger;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

/**
 * Loads the parent's classes into ClassesManager and the home's class list; with no current class yet, the
 * first class becomes the current one. Then the current class's cameras are loaded (看宝宝).
 */
final class ResumeLoadTask implements Runnable {

    private final MainActivity activity;

    ResumeLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserInfo user = UserManager.getInstance().get();
        // With nobody signed in, nothing is requested and neither list changes.
        if (user == null) {
            return;
        }
        BriviVanAPI.getInstance().requestClassListByUserId(user.getUserid(), new IRequestListener<List<Classes>>() {
            @Override
            public void onError(int code, String msg) {
                Debuger.e("班级列表", code, msg);
                loadCameras(activity);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(List<Classes> classes) {
                List<Classes> kept = ClassesManager.getInstance().getClassesList();
                kept.clear();
                kept.addAll(classes);
                // classList must hold at least one entry here. Its head is saved, the list is
                // emptied, and it is rebuilt as that head followed by the received classes, so a
                // head plus three classes gives four entries.
                Object allClasses = activity.classList.get(0);
                activity.classList.clear();
                activity.classList.add(allClasses);
                activity.classList.addAll(classes);
                // An empty class list never selects anything and falls through to loadCameras,
                // which returns at once when ClassesManager has no current class.
                if (UserInfo.getInstance().getSelectedClass() == null && !classes.isEmpty()) {
                    MainActivity.onClassSelected(activity, classes.get(0));
                } else {
                    loadCameras(activity);
                }
            }
        });
    }

    /** The current class's cameras; 看宝宝 is hidden while the class's cameras cannot be had (e.g. out of viewing hours). */
    static void loadCameras(final MainActivity activity) {
        Classes current = ClassesManager.getInstance().get();
        // With no current class there is no request and no CAMERAS message, so 看宝宝 keeps its last
        // state.
        if (current == null) {
            return;
        }
        BriviVanAPI.getInstance().requestOnlineVideoList(current.getSchoolid(), current.getClsid(), new IRequestListener<List<Video>>() {
            @Override
            public void onError(int code, String msg) {
                Debuger.e("摄像机列表", code, msg);
                // Clearing on failure keeps a previous class's cameras from lingering after a
                // switch; kbbVisibleState is 0 here and 1 on success, set before the CAMERAS
                // message is posted.
                activity.cameraList.clear();
                activity.kbbVisibleState = 0;
                activity.handler.sendEmptyMessage(MainHandler.CAMERAS);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(List<Video> cameras) {
                activity.cameraList.clear();
                activity.cameraList.addAll(cameras);
                activity.kbbVisibleState = 1;
                activity.handler.sendEmptyMessage(MainHandler.CAMERAS);
            }
        });
    }
}
