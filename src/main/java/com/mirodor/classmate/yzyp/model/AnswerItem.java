package com.mirodor.classmate.yzyp.model;

/**
 * One item of an answer: answerType "1" text, "2" image, "3" voice, "4" video (content is the file's path
 * under the assignment folder), "100" a time stamp the screen adds. isPiGai "1" marks the teacher's
 * correction. answerNum and isPiGai are "0" until set: the time-stamp and flower items the screen adds leave them
 * unset, and the screen parses and compares them on every item.
 */
public class AnswerItem {

    private String studentId;
    private String assignmentId;
    private String classId;
    private String questionId;
    private String answerNum = "0";
    private String answerType;
    private String content;
    private String createTime = "0";
    private String isPiGai = "0";
    private String isRead = "0";

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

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

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsPiGai() {
        return isPiGai;
    }

    public void setIsPiGai(String isPiGai) {
        this.isPiGai = isPiGai;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
