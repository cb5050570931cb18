/*
 * Serializable data for one entry in the downloads or favourites lists. name holds the category
 * name shown as the description. resSize is a boxed Long and is null when no size was supplied.
 * Only favour state, collection and download flags can be changed after the object is filled.
 */
package com.brivivan.treasurynew.model;

import java.io.Serializable;

/**
 * 我的下载 / 我的收藏 中的一个资源
 */
public class TreasureCacheListInList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int lib_id;
    private String lib_name;
    /** 分类名，作为描述显示 */
    private String name;
    private String url;
    /** 0 已收藏，1 未收藏 */
    private int favourState;
    /** 文件大小（字节） */
    private Long resSize;
    private boolean collection;
    private boolean downLoad;

    public int getLib_id() {
        return lib_id;
    }

    public String getLib_name() {
        return lib_name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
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
