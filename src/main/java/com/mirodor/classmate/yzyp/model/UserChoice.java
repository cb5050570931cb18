/*
 * Describes one parent the user can pick after signing in to an account that holds several. All
 * three values are kept as strings as received, so a userId compared with a numeric id must be
 * parsed first.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * One parent offered in ui.LoginActivity_yx's choice dialog when an account holds several.
 */
public class UserChoice {

    private String userType;
    private String userId;
    private String classAccount;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassAccount() {
        return classAccount;
    }

    public void setClassAccount(String classAccount) {
        this.classAccount = classAccount;
    }
}
