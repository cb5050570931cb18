/*
 * Serializable bean for one video entry: the same fields as the audio bean plus its list position
 * and an optional size in bytes. setSize accepts any Number and stores its long value, so an
 * Integer, Double or Long from a parsed model all end up as a Long, while null keeps the size
 * unknown.
 */
package com.alviro.xui.module;

import java.io.Serializable;

/**
 * 一个视频（传给播放界面，extra "MOVIE_SOURCE"）
 */
public class MP4 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private int libId;
    private String description;
    /** 0 已收藏，1 未收藏 */
    private int favourState;
    /** 在列表中的位置 */
    private int position;
    /** 文件大小（字节），未知时为 null */
    private Long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLibId() {
        return libId;
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFavourState() {
        return favourState;
    }

    public void setFavourState(int favourState) {
        this.favourState = favourState;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * An unknown size comes back as null, so check for null before unboxing.
     */
    public Long getSize() {
        return size;
    }

    /** 接受任意数字类型（模型里的 resSize） */
    public void setSize(Number size) {
        // longValue drops any fraction: a size of 2048.7 is stored as 2048.
        this.size = size == null ? null : size.longValue();
    }
}
