/*
 * An id and name pair for a subcategory; it has no setters, so both fields are filled from
 * outside.
 */
package com.brivivan.treasurynew.model;

/**
 * 子分类（libTypeSonId）
 */
public class TreasureGridView {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
