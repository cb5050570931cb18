package com.mirodor.classmate.yzyp.model;

/**
 * A sign-in of ui.LoginActivity_yx kept by the local sign-in store (common.LoginDataStore).
 */
public class UserRecord {

    private final String userId;
    private final String userType;
    private final String classAccount;
    private final String avatarUrl;

    public UserRecord(String userId, String userType, String classAccount, String avatarUrl) {
        this.userId = userId;
        this.userType = userType;
        this.classAccount = classAccount;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    /** The class the parent signed in for (its name). */
    public String getClassAccount() {
        return classAccount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
