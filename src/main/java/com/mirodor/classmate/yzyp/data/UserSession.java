/*
 * Gives one process-wide session object. It passes the signed-in user's state through to the
 * UserInfo singleton, takes the class and contact lists from ClassesManager and ContactManager,
 * and owns four lists of its own. No state is copied: each getter and setter reads or writes the
 * other singleton on every call, so a change made directly through UserInfo shows up here too. The
 * four owned lists start empty, are never replaced and are handed out as the live objects, so
 * callers fill and clear them in place.
 */
package com.mirodor.classmate.yzyp.data;

import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ui.LoginActivity's session: the signed-in parent (model.UserInfo.getInstance(), UserManager's), its classes
 * (ClassesManager) and contacts (ContactManager). The main version keeps no groups, courses or notices; those
 * lists and the account's parents are held here.
 */
public class UserSession {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UserSession instance = new UserSession();

    /**
     * Raw Lists: element types are not checked, so readers must cast whatever writers put in.
     */
    private final List groupList = new ArrayList();
    private final List accountUsers = new ArrayList();
    private final List courseList = new ArrayList();
    private final List noticeList = new ArrayList();

    public static UserSession getInstance() {
        return instance;
    }

    public void markLoggedIn() {
        UserInfo.getInstance().markLoggedIn();
    }

    public boolean isLoggedIn() {
        return UserInfo.getInstance().isLoggedIn();
    }

    public String getImToken() {
        return UserInfo.getInstance().getImToken();
    }

    public String getUserId() {
        return UserInfo.getInstance().getUserId();
    }

    public void setUserId(String userId) {
        UserInfo.getInstance().setUserId(userId);
    }

    public void setUserName(String userName) {
        UserInfo.getInstance().setUsername(userName);
    }

    public void setUserType(String userType) {
        UserInfo.getInstance().setUserType(userType);
    }

    /**
     * The account is UserInfo's login name, not the user id.
     */
    public String getAccount() {
        return UserInfo.getInstance().getLoginname();
    }

    public boolean isOffline() {
        return UserInfo.getInstance().isOffline();
    }

    public void setOffline(boolean offline) {
        UserInfo.getInstance().setOffline(offline);
    }

    public List getClassList() {
        return ClassesManager.getInstance().getClassesList();
    }

    public List getContactList() {
        return ContactManager.getInstance().get();
    }

    public List getGroupList() {
        return groupList;
    }

    public List getAccountUsers() {
        return accountUsers;
    }

    public List getCourseList() {
        return courseList;
    }

    public List getNoticeList() {
        return noticeList;
    }
}
