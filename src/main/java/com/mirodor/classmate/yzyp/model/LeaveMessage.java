/*
 * Holds one message of a conversation: the writer's id and name, when it was written, and its
 * text. The time stays a string, so a display or sort must parse it first; compared as strings,
 * "999" sorts after "1000".
 */
package com.mirodor.classmate.yzyp.model;

/**
 * One message of a leave-message conversation (leaveMessage/detail). createTime is the seconds
 * timestamp as text.
 */
public class LeaveMessage {
    private int createId;
    private String createName;
    private String createTime;
    private String comment;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
