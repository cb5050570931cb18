/*
 * A group of LibList resources; getLibList returns null until the list is filled.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/**
 * 一组资源（libType）
 */
public class TreasureListView {

    private List<LibList> libList;

    public List<LibList> getLibList() {
        return libList;
    }
}
