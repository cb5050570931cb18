/*
 * Search response made of two parts: the matched album (name, searchNum, libList) and the
 * separately matched resources in listLib. Both lists stay null when the response does not carry
 * them, so callers must check before iterating.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/**
 * 搜索结果：匹配的专辑（name、searchNum、libList）与匹配的资源（listLib）
 */
public class TreasureSearchResult {

    private String name;
    private int searchNum;
    private List<SearchResult> libList;
    private List<SearchResult> listLib;

    public String getName() {
        return name;
    }

    public int getSearchNum() {
        return searchNum;
    }

    public List<SearchResult> getLibList() {
        return libList;
    }

    public List<SearchResult> getListLib() {
        return listLib;
    }
}
