package com.alviro.circleFriends.model;

import java.io.Serializable;

/**
 * Base user model: id, name and avatar url. Subclasses must not declare fields with these names
 * (Gson maps both classes' fields).
 */
public class UserInfo implements Serializable {
    protected int userid;
    protected String username;
    protected String portraiturl;

    public UserInfo() {
        super();
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortraiturl() {
        return portraiturl;
    }

    public void setPortraiturl(String portraiturl) {
        this.portraiturl = portraiturl;
    }
}
