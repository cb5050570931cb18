/*
 * A hot-search entry holding only a topic name.
 */
package com.brivivan.treasurynew.model;

/**
 * 热门搜索
 */
public class TreasureHotSearch {

    private String topicName;

    public String getTopicName() {
        return topicName;
    }
}
