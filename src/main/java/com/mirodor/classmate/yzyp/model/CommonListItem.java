/*
 * Gives a selection popup a plain id and title when no richer model stands behind the choice. Both
 * are set in the constructor and can be replaced later through the setters.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * A plain id/title item for the selection popups.
 */
public class CommonListItem extends SelectedItem {
    private int id;
    private String title;

    public CommonListItem(int id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
