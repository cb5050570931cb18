/*
 * Serializable bean for one audio entry, holding its URL, name, library id, description and
 * favourite flag through plain getters and setters with no checks.
 */
package com.alviro.xui.module;

import java.io.Serializable;

/**
 * 一首音频（播放列表项）
 */
public class MP3 implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable as long as later field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private int libId;
    private String description;
    /** 0 已收藏，1 未收藏 */
    private int favourState;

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
}
