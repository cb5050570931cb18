/*
 * Describes one class by its id, name, entrance year and school id. Through SelectedItem it fits
 * into selection lists, exposing the id and name as getId and getTitle. It can turn itself into an
 * org.json JSONObject. It also offers string-typed accessors that convert to and from the int
 * fields, so callers using string ids work on the same stored values.
 */
package com.mirodor.classmate.yzyp.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Classes extends SelectedItem {
	private int clsid;
	private String clsname;
	private int entranceyear;
	private int schoolid;

	public Classes() {
		super();
	}

	public Classes(int clsid, String clsname, int entranceyear, int schoolid) {
		super();
		this.clsid = clsid;
		this.clsname = clsname;
		this.entranceyear = entranceyear;
		this.schoolid = schoolid;
	}

	public int getClsid() {
		return clsid;
	}

	public void setClsid(int clsid) {
		this.clsid = clsid;
	}

	public String getClsname() {
		return clsname;
	}

	public void setClsname(String clsname) {
		this.clsname = clsname;
	}

	public int getEntranceyear() {
		return entranceyear;
	}

	public void setEntranceyear(int entranceyear) {
		this.entranceyear = entranceyear;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	@Override
	public int getId() {
		return this.clsid;
	}

	@Override
	public String getTitle() {
		return this.clsname;
	}

	@Override
	public String toString() {
		return "Classes [clsid=" + clsid + ", clsname=" + clsname + ", entranceyear=" + entranceyear + ", schoolid="
				+ schoolid + "]";
	}

	/**
	 * A JSONException is only printed, so the returned object may lack later keys; Android's
	 * JSONObject.put also drops the clsname key when the name is null.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("clsid", clsid);
			json.put("clsname", clsname);
			json.put("entranceyear", entranceyear);
			json.put("schoolid", schoolid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// ---- The other version's ClassInfo calls (the home's class dialog): ids as Strings.

	/** The school's name, sent with the class list. */
	private String schoolName;

	public String getClassId() {
		return String.valueOf(clsid);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text: "12" sets clsid
	 * to 12, but "12a" throws.
	 */
	public void setClassId(String classId) {
		this.clsid = Integer.parseInt(classId);
	}

	public String getClassName() {
		return clsname;
	}

	public void setClassName(String className) {
		this.clsname = className;
	}

	/**
	 * No setter or constructor here sets this field, and toJSON leaves it out.
	 */
	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolId() {
		return String.valueOf(schoolid);
	}

	/** The grade is the class's entrance year. */
	public String getGradeId() {
		return String.valueOf(entranceyear);
	}
}
