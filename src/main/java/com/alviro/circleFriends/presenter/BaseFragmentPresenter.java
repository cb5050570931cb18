/*
 * Holds a Context between attach and detach and declares the cache, refresh and paging loads a
 * list Fragment calls; deleteFeed sends a delete request and reports its outcome as a short toast.
 */
package com.alviro.circleFriends.presenter;

import android.content.Context;

import com.alviro.circleFriends.model.Feed;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;

/**
 * 列表Fragment的Presenter：attach 时记下 Context；数据来自本地缓存（DB）或服务器，
 * 由Fragment调用各加载方法。
 */
public abstract class BaseFragmentPresenter<T> {

    /**
     * Null before attach and after detach; subclass code using it must run between the two.
     */
    protected Context context;

    public void attach(Context context) {
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    /** 读取缓存的第一页 */
    public abstract void loadDataFromDB();

    public abstract void saveDataToDB(T source);

    /** 刷新第一页 */
    public abstract void loadDataFromServer();

    /** 加载下一页 */
    public abstract void loadMoreData();

    /**
     * 删除自己发布的动态，成功后重新刷新列表
     */
    public void deleteFeed(Feed feed) {
        // The result arrives through the listener; the failure toast includes the message passed
        // to onError.
        BriviVanAPI.getInstance().deleteFeed(feed, new IRequestListener<JSON>() {
            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showShort("删除失败：" + msg);
            }

            @Override
            public void onReceive(JSON data) {
                ToastUtil.showShort("删除成功");
                attach(context);
            }
        });
    }
}
