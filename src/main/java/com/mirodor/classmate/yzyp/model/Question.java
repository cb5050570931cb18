package com.mirodor.classmate.yzyp.model;

/**
 * One question of an assignment; its page is questionId.html in the assignment's html folder.
 */
public class Question {

    private String questionId;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
