/*
 * A mutable bean for one student's answer to one question; db.AnswerDao finds its row by the four
 * id strings, and the score and time are kept as strings.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * The answer of one student to one question: its score and the seconds spent on it.
 */
public class AnswerRecord {

    private String studentId;
    private String assignmentId;
    private String classId;
    private String questionId;
    /**
     * Both default to "0", so a new record can be stored and parsed as a number before anything is
     * scored or timed; the ids stay null until set.
     */
    private String studentScore = "0";
    private String answerTime = "0";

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

    public String getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }
}
