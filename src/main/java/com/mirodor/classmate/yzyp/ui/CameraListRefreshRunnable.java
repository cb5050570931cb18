/*
 * Gathers cameras either for the screen's class or, when its id is 0, for every class in
 * ClassesManager. It makes one request per class and waits on a latch for each answer before
 * starting the next, so run blocks its thread until all requests are answered. The combined list
 * is posted first; if any request failed, the last error text follows in a second message.
 */
package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loads the cameras of the screen's class (camera/list_apps), or of all the parent's classes for the
 * "所有班级" placeholder (id 0), one class after another on this worker thread, then hands them to the handler.
 */
final class CameraListRefreshRunnable implements Runnable {

    private final CameraListActivity activity;

    CameraListRefreshRunnable(CameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The classes list is copied so the loop walks a fixed snapshot.
        List<Classes> classes = activity.grade.getClsid() == 0
                ? new ArrayList<Classes>(ClassesManager.getInstance().getClassesList())
                : Collections.singletonList(activity.grade);
        final List<Video> cameras = new ArrayList<Video>();
        // A one-element array lets the anonymous listener write the error; a later failure
        // overwrites an earlier one.
        final String[] error = new String[1];
        for (Classes c : classes) {
            // A new latch for each class makes the loop wait until either callback counts it down.
            final CountDownLatch answered = new CountDownLatch(1);
            BriviVanAPI.getInstance().requestOnlineVideoList(c.getSchoolid(), c.getClsid(), new IRequestListener<List<Video>>() {
                @Override
                public void onReceive(List<Video> list) {
                    cameras.addAll(list);
                    answered.countDown();
                }

                @Override
                public void onError(int code, String msg) {
                    error[0] = msg;
                    answered.countDown();
                }
            });
            try {
                answered.await();
            } catch (InterruptedException e) {
                // If interrupted, the refresh stops without posting anything, not even cameras
                // already collected.
                return;
            }
        }
        // Cameras are posted even when some requests failed. For example, with three classes where
        // the second fails, the grid shows the first and third classes' cameras and then the
        // error.
        activity.handler.obtainMessage(CameraListHandler.CAMERAS, cameras).sendToTarget();
        if (error[0] != null) {
            activity.handler.obtainMessage(CameraListHandler.ERROR, error[0]).sendToTarget();
        }
    }
}
