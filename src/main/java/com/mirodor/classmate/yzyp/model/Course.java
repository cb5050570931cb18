package com.mirodor.classmate.yzyp.model;

/**
 * Who an assignment comes from (its subjectId): here a teacher of the current class.
 */
public class Course {

    private final int id;
    private final String name;

    public Course(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
