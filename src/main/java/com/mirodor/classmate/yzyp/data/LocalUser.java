package com.mirodor.classmate.yzyp.data;

/**
 * A parent kept by the local sign-in store (common.LoginDataStore) for an account.
 */
public class LocalUser {

    private final String userId;
    private final String userName;
    private final String userType;
    private final String description;

    public LocalUser(String userId, String userName, String userType, String description) {
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    /** The parent's class names. */
    public String getDescription() {
        return description;
    }
}
