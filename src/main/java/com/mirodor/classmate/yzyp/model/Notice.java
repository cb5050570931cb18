/*
 * Collects a notice before it is sent: the creator and class ids, title, text and the pictures to
 * attach, with their uploaded ids kept in resIds.
 */
package com.mirodor.classmate.yzyp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice to publish. pictures holds local paths still to upload; resIds the uploaded ids "a,b".
 */
public class Notice {
    private int creatorId;
    private int classId;
    private String title;
    private String content;
    /**
     * Null until set; two uploads with ids 12 and 15 give "12,15".
     */
    private String resIds;
    /**
     * Starts empty rather than null, so getPictures().add(path) works on a new Notice; setPictures
     * replaces the whole list.
     */
    private List<String> pictures = new ArrayList<String>();

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResIds() {
        return resIds;
    }

    public void setResIds(String resIds) {
        this.resIds = resIds;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
