/*
 * Plain data holder for one comment, linked to its feed by messageId and to its author by
 * creatorId and userName; accessors store values as given.
 */
package com.alviro.circleFriends.model;

/**
 * A comment on a feed. toUserId 0 = plain comment (not a reply).
 */
public class FeedComment {
    private int commentId;
    private int messageId;
    private int creatorId;
    private String userName;
    /**
     * Any non-zero value names the user being replied to; unset it stays 0, so a comment built
     * without setToUserId is a plain comment.
     */
    private int toUserId;
    private String content;

    public FeedComment() {
        super();
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
