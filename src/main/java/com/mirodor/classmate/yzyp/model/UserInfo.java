package com.mirodor.classmate.yzyp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.parent.App;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.mirodor.classmate.yzyp.api.BriviVanActions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable form of the user. The parcel starts with the superclass fields userid and username,
 * then the fields declared here.
 */
public class UserInfo extends com.alviro.circleFriends.model.UserInfo implements Parcelable, Serializable{

    protected int clsId;
    protected String clsName;

    protected String schoolName;
    protected String schoolWebsite;

    /**
     * The int userrole and the String userRole further down are separate fields, and each is
     * parceled separately.
     */
    protected int userrole;
    protected int schoolid;

    protected String loginname;
    protected String email;
    protected String cellphone;
    protected String password;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    protected String registrationId;

    protected int cachesubjectid;
    protected int cachebookid;
    protected int cachechapterid;
    protected int cachesectionid;

    protected String thumbportraiturl;

    protected StudentData stuInfo;

    protected String clientId;
    protected String userRole;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getClsId() {
        return clsId;
    }

    public void setClsId(int clsId) {
        this.clsId = clsId;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public static Creator<UserInfo> getCreator() {
        return CREATOR;
    }

/**
 * All fields keep their defaults: 0 for ints, null for strings.
 */
public UserInfo() {
    super();
}

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserrole() {
        return userrole;
    }

    public void setUserrole(int userrole) {
        this.userrole = userrole;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public int getCachesubjectid() {
        return cachesubjectid;
    }

    public void setCachesubjectid(int cachesubjectid) {
        this.cachesubjectid = cachesubjectid;
    }

    public int getCachebookid() {
        return cachebookid;
    }

    public void setCachebookid(int cachebookid) {
        this.cachebookid = cachebookid;
    }

    public int getCachechapterid() {
        return cachechapterid;
    }

    public void setCachechapterid(int cachechapterid) {
        this.cachechapterid = cachechapterid;
    }

    public int getCachesectionid() {
        return cachesectionid;
    }

    public void setCachesectionid(int cachesectionid) {
        this.cachesectionid = cachesectionid;
    }

    public String getThumbportraiturl() {
        return thumbportraiturl;
    }

    public void setThumbportraiturl(String thumbportraiturl) {
        this.thumbportraiturl = thumbportraiturl;
    }

    public StudentData getStuInfo() {
        return stuInfo;
    }

    public void setStuInfo(StudentData stuInfo) {
        this.stuInfo = stuInfo;
    }

    public String getSchoolWebsite() {
        return schoolWebsite;
    }

    public void setSchoolWebsite(String schoolWebsite) {
        this.schoolWebsite = schoolWebsite;
    }
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) { this.clientId = clientId;  }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Parcel values have no names, so this write order must match the read order in
        // UserInfo(Parcel) exactly. Adding, dropping or moving a line on one side only shifts
        // every later value, and can read an int as a string. stuInfo is not written, so a copy
        // rebuilt from the parcel has stuInfo null.
        out.writeInt(userid);
        out.writeString(username);
        out.writeString(loginname);
        out.writeString(email);
        out.writeString(cellphone);
        out.writeString(password);
        out.writeInt(userrole);
        out.writeInt(schoolid);
        out.writeInt(cachesubjectid);
        out.writeInt(cachebookid);
        out.writeInt(cachechapterid);
        out.writeInt(cachesectionid);
        out.writeString(thumbportraiturl);
        out.writeInt(clsId);
        out.writeString(clsName);
        out.writeString(schoolWebsite);
        out.writeString(clientId);
        out.writeString(userRole);
        out.writeString(registrationId);
    }


    /**
     * Reads back in the same order as writeToParcel. A string written as null comes back as null.
     */
    public UserInfo(Parcel in) {

        userid = in.readInt();
        username = in.readString();
        loginname = in.readString();
        email =in.readString();
        cellphone =in.readString();
        password = in.readString();
        userrole = in.readInt();
        schoolid =in.readInt();
        cachesubjectid =in.readInt();
        cachebookid =in.readInt();
        cachechapterid =in.readInt();
        cachesectionid =in.readInt();
        thumbportraiturl =in.readString();
        clsId =in.readInt();
        clsName =in.readString();
        schoolWebsite =in.readString();
        clientId =in.readString();
        userRole =in.readString();
        registrationId = in.readString();

    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild instances; renaming
     * it breaks unparceling.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    // ---- The other version's session calls (the home screen, MainActivity): the signed-in parent of
    // UserManager, the classes of ClassesManager, and the token from token/getTeaToken.

    protected String tokenId;

    /** The signed-in parent; an empty user when nobody is signed in. */
    public static UserInfo getInstance() {
        UserInfo user = UserManager.getInstance().get();
        return user != null ? user : new UserInfo();
    }

    /** Takes back a parent saved with the home's instance state when the stored session is gone. */
    public void restoreFrom(UserInfo saved) {
        if (UserManager.getInstance().get() == null && saved.getUserid() != 0) {
            UserManager.getInstance().set(saved);
            UserManager.getInstance().save();
        }
    }

    public String getUserId() {
        return String.valueOf(userid);
    }

    public String getHeadUrl() {
        return portraiturl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public List<Classes> getClassList() {
        return ClassesManager.getInstance().getClassesList();
    }

    public Classes getSelectedClass() {
        return ClassesManager.getInstance().get();
    }

    /**
     * Makes the class the current one (saved) and loads its contacts; a class (not "all classes") also becomes the
     * signed-in parent's own class and school, saved, so that the screens reading clsId and schoolid follow it.
     */
    public void setSelectedClass(Classes selected) {
        ClassesManager classesManager = ClassesManager.getInstance();
        classesManager.set(selected);
        classesManager.save();
        UserInfo parent = UserManager.getInstance().get();
        if (selected != null && parent != null) {
            parent.setClsId(selected.getClsid());
            parent.setSchoolid(selected.getSchoolid());
            UserManager.getInstance().save();
        }
        ContactManager.getInstance().refresh();
    }

    // ---- The other version's sign-in screens (ui.LoginActivity, ui.LoginActivity_yx): the session of the
    // parent signed in through them. The lists the other variant kept (entries, gifts...) hold nothing here.

    protected transient boolean loggedIn;
    protected transient boolean offline;
    protected transient List entries;
    protected transient List imageTexts;
    protected transient List gifts;
    protected transient List pointsHistory;
    protected transient List topics;
    protected transient List topicContents;

    /**
     * Makes the parent with this id the signed-in one: another parent than the current one is taken back from
     * the local sign-in store, with the classes and contacts kept for it.
     */
    public void setUserId(String userId) {
        UserInfo current = UserManager.getInstance().get();
        if (current == null || !current.getUserId().equals(userId)) {
            App.getDatabase().restore(userId);
        }
    }

    public void setUserType(String userType) {
        this.userRole = userType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.portraiturl = avatarUrl;
    }

    /** The current class's id; "0" (all classes) when there is none. */
    public String getClassId() {
        Classes current = ClassesManager.getInstance().get();
        return current == null ? "0" : current.getClassId();
    }

    /** Set once a sign-in screen has signed this parent in, for the rest of the process. */
    public void markLoggedIn() {
        loggedIn = true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The IM token is the token of token/getTeaToken. */
    public String getImToken() {
        return tokenId;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public List getEntries() {
        return entries == null ? entries = new ArrayList() : entries;
    }

    public List getImageTexts() {
        return imageTexts == null ? imageTexts = new ArrayList() : imageTexts;
    }

    public List getGifts() {
        return gifts == null ? gifts = new ArrayList() : gifts;
    }

    public List getPointsHistory() {
        return pointsHistory == null ? pointsHistory = new ArrayList() : pointsHistory;
    }

    public List getTopics() {
        return topics == null ? topics = new ArrayList() : topics;
    }

    public List getTopicContents() {
        return topicContents == null ? topicContents = new ArrayList() : topicContents;
    }

    // ---- The other version's card, profile and camera screens.

    /** Same as restoreFrom (the card and camera screens' name for it). */
    public void restore(UserInfo saved) {
        restoreFrom(saved);
    }

    public String getName() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String getAvatarUrl() {
        return portraiturl;
    }

    /** The camera list's grade is the current class. */
    public Classes getGrade() {
        return ClassesManager.getInstance().get();
    }


    // ---- The answer screen's session calls (ui.AnswerActivity).

    /** The assignment the task list has open; set by whoever opens the answer screen on it. */
    protected transient Assignment currentAssignment;

    public Assignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = currentAssignment;
    }

    /** Same as restoreFrom: takes back the parent saved with a screen's instance state. */
    public void copyFrom(UserInfo saved) {
        restoreFrom(saved);
    }

    /**
     * The tokenId, fetched from token/getTeaToken (and kept with the saved parent) when it is empty. Runs
     * off the main thread; null when it cannot be had.
     */
    public String getToken() {
        if (tokenId == null || tokenId.isEmpty()) {
            Params params = new Params();
            params.put("userId", userid);
            try {
                JSON json = JSONSyncHttpClient.create().post(BriviVanActions.GET_RONG_IM_TOKEN, params);
                if (json.getCode() == 1000) {
                    tokenId = json.getData();
                    UserManager.getInstance().save();
                }
            } catch (HttpRequestException e) {
                e.printStackTrace();
            }
        }
        return tokenId;
    }

    /** Who assignments come from: the current class's contacts (ContactManager), its teachers among them. */
    public List<Course> getCourses() {
        List<Course> courses = new ArrayList<Course>();
        for (UserInfo teacher : ContactManager.getInstance().get()) {
            courses.add(new Course(teacher.getUserid(), teacher.getUsername()));
        }
        return courses;
    }
}
