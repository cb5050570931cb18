/*
 * Wrapper for the favourites response, using the same item type as the downloads list; libList is
 * null until filled.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/**
 * 我的收藏（favourList）
 */
public class TreasureFavourList {

    private List<TreasureCacheListInList> libList;

    public List<TreasureCacheListInList> getLibList() {
        return libList;
    }
}
