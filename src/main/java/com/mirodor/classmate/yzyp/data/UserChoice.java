/*
 * Holds one parent that the user can pick, as three plain strings set one by one through setters;
 * nothing is checked, so a field stays null until its setter is called.
 */
package com.mirodor.classmate.yzyp.data;

/**
 * One parent offered in ui.LoginActivity's choice dialog when an account holds several.
 */
public class UserChoice {

    /**
     * The id the caller reads back once a choice is made.
     */
    private String userId;
    private String userName;
    private String description;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
