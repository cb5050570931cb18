/*
 * Holds one assignment row field for field as strings, matching the assignment table's columns so
 * that db.AnswerDao can copy it in and out column by column. The row is identified by
 * assignmentId, studentId and classId together. These three start null and must be set before the
 * object is stored or looked up. Every other field starts at a default, so an object built before
 * the server's data arrives already holds parseable numbers and empty text.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * A home task of the other version as kept in the local store (db.AnswerDao). Times are epoch seconds,
 * "0" meaning none; status 0/1 new, 2/3 answering (3 saved offline), 4-7 submitted, 8/9 sent back, 10 done;
 * type "4" broadcast (read only), "5" homework, other types other tasks.
 */
public class Assignment {

    private String assignmentId;
    private String classId;
    private String studentId;
    /**
     * The default "0" keeps getStatusCode from throwing on a fresh object.
     */
    private String status = "0";
    private String beginAnswerTime = "0";
    private String endAnswerTime = "0";
    private String beginSubmitTime = "0";
    private String endSubmitTime = "0";
    private String beginSendbackTime = "0";
    private String endSendbackTime = "0";
    private String deadline = "0";
    /**
     * Kept as a string, so a decimal value such as "92.5" comes back unchanged from the TEXT
     * column.
     */
    private String score = "0";
    /**
     * Defaults to "5", so a new object counts as homework until setType changes it.
     */
    private String type = "5";
    private String flowerCount = "0";
    /**
     * title and subjectId default to empty text rather than null, so they can be shown or joined
     * without a null check.
     */
    private String title = "";
    private String publishTime = "0";
    private String subjectId = "";

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The status as the number the store keeps. */
    public int getStatusCode() {
        // Parses on every call. A null status throws NumberFormatException through
        // Integer.parseInt, and so does text that is not a whole number, such as "" or "3.0". A
        // row read from the store keeps whatever its status column held, e.g. "3" written by
        // updateStatus gives 3.
        return Integer.parseInt(status);
    }

    public String getBeginAnswerTime() {
        return beginAnswerTime;
    }

    public void setBeginAnswerTime(String beginAnswerTime) {
        this.beginAnswerTime = beginAnswerTime;
    }

    public String getEndAnswerTime() {
        return endAnswerTime;
    }

    public void setEndAnswerTime(String endAnswerTime) {
        this.endAnswerTime = endAnswerTime;
    }

    public String getBeginSubmitTime() {
        return beginSubmitTime;
    }

    public void setBeginSubmitTime(String beginSubmitTime) {
        this.beginSubmitTime = beginSubmitTime;
    }

    public String getEndSubmitTime() {
        return endSubmitTime;
    }

    public void setEndSubmitTime(String endSubmitTime) {
        this.endSubmitTime = endSubmitTime;
    }

    public String getBeginSendbackTime() {
        return beginSendbackTime;
    }

    public void setBeginSendbackTime(String beginSendbackTime) {
        this.beginSendbackTime = beginSendbackTime;
    }

    public String getEndSendbackTime() {
        return endSendbackTime;
    }

    public void setEndSendbackTime(String endSendbackTime) {
        this.endSendbackTime = endSendbackTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        this.flowerCount = flowerCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
