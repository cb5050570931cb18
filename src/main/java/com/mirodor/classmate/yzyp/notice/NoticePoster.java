/*
 * Queues notices and sends them one by one from a single background worker thread. For each notice
 * the worker uploads its pictures in order, joins the returned ids into the notice's resource ids
 * with commas, and then posts the notice. Every request is asynchronous, so the worker checks once
 * a second for a reply. add starts the worker when none is registered, and hasWaiting ends it when
 * the queue is empty. An error reply interrupts the worker: the current notice is dropped and
 * sendThread is cleared, so the next add starts a new worker.
 */
package com.mirodor.classmate.yzyp.notice;

import android.text.TextUtils;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.Notice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 后台发送通知
 */
public class NoticePoster{

    /**
     * Created eagerly, so every caller shares one queue and one worker.
     */
    private static NoticePoster singleton=new NoticePoster();
    private NoticePoster(){

    }
    public static NoticePoster getInstance(){
        return singleton;
    }

    /**
     * Synchronized because callers append in add while the worker removes from index 0.
     */
    private volatile List<Notice> waitingList = Collections.synchronizedList(new ArrayList<Notice>());
    /**
     * The notice the worker is handling; onReceive appends uploaded picture ids to it.
     */
    private volatile Notice sendingNotice =null;
    /**
     * Non-null while a worker is registered; add and hasWaiting read and write it under this
     * object's lock.
     */
    private PosterThread sendThread;

    /**
     * A null notice is ignored; otherwise a new worker starts only when sendThread is null, so
     * later adds feed the running worker.
     */
    public synchronized void add(Notice notice){
        if(notice != null) {
            waitingList.add(notice);
            //如果线程不存在与就新建线程
            if (sendThread == null) {
                sendThread=new PosterThread();
                sendThread.start();
            }
        }
    }

    /**
     * Under add's lock, so a notice added just as the worker finds the queue empty either is seen
     * here or starts a new worker.
     */
    private synchronized boolean hasWaiting(){
        // Clearing sendThread here ends the worker's loop and lets the next add start a new
        // thread.
        if(waitingList.isEmpty()){
            sendThread=null;
        }
        return sendThread!=null;
    }

    class PosterThread extends Thread implements IRequestListener<JSON>{
        BriviVanAPI api =BriviVanAPI.getInstance();
        boolean sendNextPicture=false;
        boolean sendNextNotice=false;
        /**
         * Milliseconds between checks for a reply.
         */
        final int interval =1000;

        @Override
        public void onError(int code, String message) {
            // Interrupting makes run return at its next check; notices still queued wait for the
            // next add.
            ToastUtil.showShort("发布通知 " + message);
            interrupt();
        }

        @Override
        public void onReceive(JSON response) {
            ToastUtil.showShort(response.getMsg());
            String resIds = sendingNotice.getResIds();
            // Example: resIds empty and data "17" gives "17"; then data "23" gives "17,23".
            resIds =(TextUtils.isEmpty(resIds)) ? "" : resIds + ",";
            resIds +=response.getData();
            sendingNotice.setResIds(resIds);
            // Releases run's wait loop so the next picture is uploaded.
            sendNextPicture =true;
        }

        @Override
        public void run() {
            while (hasWaiting()){
                if(isInterrupted()){
                    sendThread=null;
                    return;
                }

                // remove(0) sends notices in the order they were added.
                sendingNotice =waitingList.remove(0);
                // Pictures are removed from the notice's own list as they are sent, so the list is
                // empty when the notice is posted.
                while (sendingNotice.getPictures().size()>0){
                    if(isInterrupted()){
                        sendThread=null;
                        return;
                    }
                    String img =sendingNotice.getPictures().remove(0);
                    // Replies go to this thread object's onReceive or onError.
                    api.uploadPicture(sendingNotice.getCreatorId(), img, this);
                    sendNextPicture=false;
                    //等待返回消息，
                    while(!sendNextPicture){
                        if(isInterrupted()){
                            sendThread=null;
                            return;
                        }
                        try {
                            // A caught InterruptedException clears the interrupt flag, so the
                            // catch sets it again for the check above.
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            Debuger.e("通知发布，图片上传暂停异常", e.getMessage());
                            // 恢复中断标记，使循环能够退出
                            interrupt();
                        }
                    }
                }

                // Posted only after every picture upload is answered, so resIds holds all the
                // returned ids.
                api.postNotice(sendingNotice, new IRequestListener<JSON>() {
                    @Override
                    public void onError(int code , String message) {
                        ToastUtil.showShort("发送通知失败");
                        Debuger.e("发送通知失败", message);
                        interrupt();
                    }

                    @Override
                    public void onReceive(JSON response) {
                        ToastUtil.showShort(response.getMsg());
                        sendNextNotice=true;
                        Debuger.d("通知发布", response.getMsg());
                    }
                });

                sendNextNotice=false;
                //等待返回消息，
                while(!sendNextNotice){
                    if(isInterrupted()){
                        sendThread=null;
                        return;
                    }
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        Debuger.e("通知发布，提交暂停异常", e.getMessage());
                        // 恢复中断标记，使循环能够退出
                        interrupt();
                    }
                }
            }
        }
    }
}
