/*
 * Holds one message-board conversation as a mutable bean with a getter and a setter for each field
 * and no logic, so values are exactly what the parser or caller set. Numbers default to 0 and
 * strings to null until set.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * One conversation of the leave-message board (leaveMessage/list). reciver is a comma list of
 * user ids; createTime is in seconds.
 */
public class BoardUser {
    private int id;
    private int messageId;
    private int createId;
    private String createName;
    /**
     * Kept as the raw joined text; splitting on commas gives the separate ids, e.g. "12,15" gives
     * "12" and "15".
     */
    private String reciver;
    private String headImg;
    private String comment;
    /**
     * An int flag rather than a boolean; nothing here interprets its values.
     */
    private int isReaded;
    /**
     * Seconds, held as a long; multiply by 1000 for APIs that take milliseconds.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getReciver() {
        return reciver;
    }

    public void setReciver(String reciver) {
        this.reciver = reciver;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
