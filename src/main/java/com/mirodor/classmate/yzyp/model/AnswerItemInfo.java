/*
 * Holds one answer item as a plain bean whose fields map one to one onto the keys of the reply and
 * of the request: who made it (isPiGai), its kind, creation time, text content and media url, plus
 * resId, imageViewPath, answerItem and answerNum. Every field has a getter and a setter with no
 * checks, so unset strings stay null and type and createTime stay 0.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * One item of a parental-task answer (mobileJob/getStudentAnswerList; also sent as the Gson
 * "message" of studentSubmitTask). isPiGai "1" = teacher's item; type 1 text, 2 image, 3 voice,
 * 4 video; createTime in seconds.
 */
public class AnswerItemInfo {
    private String isPiGai;
    /**
     * An int here, unlike the string answerType of AnswerItem, so 0 means unset rather than any
     * kind.
     */
    private int type;
    /**
     * Seconds, so multiply by 1000 before building a Date or comparing with
     * System.currentTimeMillis.
     */
    private long createTime;
    private String content;
    private String url;
    private String resId;
    private String imageViewPath;
    private String answerItem;
    private String answerNum;

    public String getIsPiGai() {
        return isPiGai;
    }

    public void setIsPiGai(String isPiGai) {
        this.isPiGai = isPiGai;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getImageViewPath() {
        return imageViewPath;
    }

    public void setImageViewPath(String imageViewPath) {
        this.imageViewPath = imageViewPath;
    }

    public String getAnswerItem() {
        return answerItem;
    }

    public void setAnswerItem(String answerItem) {
        this.answerItem = answerItem;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }
}
