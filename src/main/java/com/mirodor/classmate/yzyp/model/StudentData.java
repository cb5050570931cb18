/*
 * Holds one student's profile record: a user id, a main phone number, phone numbers for each
 * relative, a birthday and an other field. Every field is a String except the int user id. The
 * class implements Serializable, so a whole record can be written with Java object serialization.
 */
package com.mirodor.classmate.yzyp.model;

import java.io.Serializable;

public class StudentData implements Serializable {
	/**
	 * An int here, while SignCard stores its user id as a long.
	 */
	private int userid;
	private String mainphone; // 主要联系电话
	/**
	 * Kept as text; this class does no parsing or format check.
	 */
	private String birthday;
	/**
	 * Phone numbers are strings, so leading zeros and symbols such as + are kept exactly as given.
	 */
	private String fatherphone;
	private String motherphone;
	private String ffatherphone; // 爷爷电话
	private String fmotherphone; // 奶奶电话
	private String mfatherphone; // 外公电话
	private String mmotherphone; // 外婆电话
	private String other;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getMainphone() {
		return mainphone;
	}

	public void setMainphone(String mainphone) {
		this.mainphone = mainphone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFatherphone() {
		return fatherphone;
	}

	public void setFatherphone(String fatherphone) {
		this.fatherphone = fatherphone;
	}

	public String getMotherphone() {
		return motherphone;
	}

	public void setMotherphone(String motherphone) {
		this.motherphone = motherphone;
	}

	public String getFfatherphone() {
		return ffatherphone;
	}

	public void setFfatherphone(String ffatherphone) {
		this.ffatherphone = ffatherphone;
	}

	public String getFmotherphone() {
		return fmotherphone;
	}

	public void setFmotherphone(String fmotherphone) {
		this.fmotherphone = fmotherphone;
	}

	public String getMfatherphone() {
		return mfatherphone;
	}

	public void setMfatherphone(String mfatherphone) {
		this.mfatherphone = mfatherphone;
	}

	public String getMmotherphone() {
		return mmotherphone;
	}

	public void setMmotherphone(String mmotherphone) {
		this.mmotherphone = mmotherphone;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

}
