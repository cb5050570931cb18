package com.mirodor.classmate.yzyp.model;

/**
 * An item of a selection list: subclasses give its id and title. Declares no field other than the
 * selection flag, so Gson finds no clash with the fields of subclasses.
 */
public abstract class SelectedItem {
    private boolean selected;

    public SelectedItem() {
        super();
    }

    public abstract int getId();

    public abstract String getTitle();

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
