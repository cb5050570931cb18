/*
 * Carries the sign-in screen's remember-me choice and the name and password to refill. A new
 * Config starts with saveSignInfo false and null name and password, so an unset Config reads as
 * not remembered.
 */
package com.mirodor.classmate.yzyp.model;

/**
 * "Remember me" settings of the sign-in screen, kept as JSON by ConfigManager.
 */
public class Config {
    private boolean saveSignInfo;
    private String loginName;
    private String password;

    public Config() {
        super();
    }

    public boolean isSaveSignInfo() {
        return saveSignInfo;
    }

    public void setSaveSignInfo(boolean saveSignInfo) {
        this.saveSignInfo = saveSignInfo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
