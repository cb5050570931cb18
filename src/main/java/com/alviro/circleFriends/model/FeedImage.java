package com.alviro.circleFriends.model;

import java.io.Serializable;

/**
 * One picture of a feed or album. path is the original (or the local file before upload),
 * thumbnailPath the thumbnail url; createTime is text (seconds or "yyyy-MM-dd HH:mm...").
 */
public class FeedImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String thumbnailPath;
    private int resId;
    private String createTime;
    private String createName;

    public FeedImage() {
        super();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }
}
