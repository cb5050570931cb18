/*
 * Wrapper for the downloads response; getLibList returns null until libList has been filled.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/**
 * 我的下载（getDownLoadList）
 */
public class TreasureCacheList {

    private List<TreasureCacheListInList> libList;

    public List<TreasureCacheListInList> getLibList() {
        return libList;
    }
}
