/*
 * Bundles five string values named android, flag, notice, task and remind, with getters, setters
 * and a toString that prints all five.
 */
package com.mirodor.classmate.yzyp.model;

public class BabySpeak {
	private String android;
	private String flag;
	private String notice;
	private String task;
	private String remind;

	/**
	 * This is the only constructor and takes all five values in field order; with no no-argument
	 * constructor, each direct creation must supply every field (null is accepted).
	 */
	public BabySpeak(String android, String flag, String notice, String task, String remind) {
		super();
		this.android = android;
		this.flag = flag;
		this.notice = notice;
		this.task = task;
		this.remind = remind;
	}

	@Override
	public String toString() {
		return "BabySpeak [android=" + android + ", flag=" + flag + ", notice=" + notice + ", task=" + task + ", remind="
				+ remind + "]";
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

}
