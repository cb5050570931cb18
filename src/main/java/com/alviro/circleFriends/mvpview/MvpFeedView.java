/*
 * Callbacks a presenter uses to drive the feed list; FeedFragment implements them.
 */
package com.alviro.circleFriends.mvpview;

import com.alviro.circleFriends.model.Feed;

import java.util.List;

/**
 * 班级圈列表视图
 */
public interface MvpFeedView {

    /** 开始刷新（显示刷新状态并向服务器请求第一页） */
    void onRefreshStart();

    /**
     * Clears the refresh state set by onRefreshStart.
     */
    void onRefreshEnd();

    /** 列表当前显示的数据（按引用） */
    List<Feed> getSource();

    void notifySourceChanged();

    /** 用第一页替换列表 */
    void update(List<Feed> source);

    /** 第一页的条数，不足一页时表示没有更多 */
    void setResultSize(int size);

    /** 追加下一页 */
    void append(List<Feed> source);
}
