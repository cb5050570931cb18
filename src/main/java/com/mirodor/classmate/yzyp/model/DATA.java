package com.mirodor.classmate.yzyp.model;

/**
 * Answer of leaveMessage/check: data is the id of the conversation with exactly these people, or 0.
 */
public class DATA {
    private int data;

    public int getData() {
        return data;
    }
}
