/*
 * An id and name pair for a category tab, read-only after being filled.
 */
package com.brivivan.treasurynew.model;

/**
 * 分类标签（libTypeId）
 */
public class TreasureTitle {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
