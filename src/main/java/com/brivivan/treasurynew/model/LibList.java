/*
 * Serializable data for one audio or video resource in a category list. Only type name, favour
 * state, collection and download flags have setters; every other field is filled from outside,
 * such as by deserialization. resSize is a boxed Long, so it stays null when no size was supplied.
 */
package com.brivivan.treasurynew.model;

import java.io.Serializable;

/**
 * 一个资源（音频或视频）
 */
public class LibList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id used to identify the resource in collect, download and play calls elsewhere.
     */
    private int lib_id;
    private String lib_name;
    private String url;
    /** 所属子分类的 id */
    private int lib_type;
    private String type_name;
    private String lib_description;
    /** 0 已收藏，1 未收藏 */
    private int favourState;
    /** 文件大小（字节） */
    private Long resSize;
    /**
     * Kept separately from favourState; its setter does not change favourState.
     */
    private boolean collection;
    /**
     * A local flag the UI sets after a download completes.
     */
    private boolean downLoad;

    public int getLib_id() {
        return lib_id;
    }

    public String getLib_name() {
        return lib_name;
    }

    public String getUrl() {
        return url;
    }

    public int getLib_type() {
        return lib_type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getLib_description() {
        return lib_description;
    }

    public int getFavourState() {
        return favourState;
    }

    public void setFavourState(int favourState) {
        this.favourState = favourState;
    }

    public Long getResSize() {
        return resSize;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }
}
