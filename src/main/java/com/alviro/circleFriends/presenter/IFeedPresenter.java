/*
 * Actions for feed rows; FeedFragment hands the implementation to each FeedViewHolder. deleteFeed
 * matches BaseFragmentPresenter's signature, so one subclass can satisfy both.
 */
package com.alviro.circleFriends.presenter;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.UserInfo;

/**
 * 班级圈列表的操作：当前用户、评论、点赞、发布与删除动态。
 */
public interface IFeedPresenter {

    UserInfo getCurrentUser();

    void postComments(FeedComment comment);

    void deleteComments(FeedComment comment);

    void postFeed(Feed feed);

    void liked(Feed feed);

    void cancleLiked(Feed feed);

    void deleteFeed(Feed feed);
}
