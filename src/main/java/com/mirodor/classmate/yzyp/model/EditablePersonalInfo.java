package com.mirodor.classmate.yzyp.model;

/**
 * The child's name and the nine StudentData fields, as the other version's profile screen hands them to
 * the edit screen (extra "editablePersonalInfo"). It is a StudentData, so it can stand as a student's
 * stuInfo.
 */
public class EditablePersonalInfo extends StudentData {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMainPhone(String mainPhone) {
        setMainphone(mainPhone);
    }

    public void setBirthDay(String birthDay) {
        setBirthday(birthDay);
    }

    public void setFatherPhone(String fatherPhone) {
        setFatherphone(fatherPhone);
    }

    public void setMotherPhone(String motherPhone) {
        setMotherphone(motherPhone);
    }

    /** 爷爷 */
    public void setFFatherPhone(String fFatherPhone) {
        setFfatherphone(fFatherPhone);
    }

    /** 奶奶 */
    public void setFMotherPhone(String fMotherPhone) {
        setFmotherphone(fMotherPhone);
    }

    /** 外公 */
    public void setMFatherPhone(String mFatherPhone) {
        setMfatherphone(mFatherPhone);
    }

    /** 外婆 */
    public void setMMotherPhone(String mMotherPhone) {
        setMmotherphone(mMotherPhone);
    }
}
