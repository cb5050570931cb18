/*
 * Serializable data for one search hit. TreasureSearchDetailActivity reads it to build an MP3 or
 * MP4 and toggles its collection and download flags. rsSize is a boxed Long and is null when
 * absent, which is passed on as the MP4 size.
 */
package com.brivivan.treasurynew.model;

import java.io.Serializable;

/**
 * 搜索到的一个资源
 */
public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int lib_id;
    private String lib_name;
    private String url;
    private String type_name;
    /** 0 已收藏，1 未收藏 */
    private int favourState;
    /** 文件大小（字节） */
    private Long rsSize;
    /**
     * The activity reads this to set favourState on its MP3 and MP4 copies, and flips it on
     * collect taps.
     */
    private boolean collection;
    /**
     * Set to true when this row's download finishes.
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

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getFavourState() {
        return favourState;
    }

    public Long getRsSize() {
        return rsSize;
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
