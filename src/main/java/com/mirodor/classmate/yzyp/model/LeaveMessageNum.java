/*
 * Holds a server reply about messages: a result code, a message, a data string, and two counts,
 * notRead and msgRead, with getters, setters and a toString that lists every field.
 */
package com.mirodor.classmate.yzyp.model;

public class LeaveMessageNum {
	private int code;
	private String msg;
	private String data;
	private int notRead;
	private int msgRead;

	/**
	 * Arguments follow field order; the no-argument constructor leaves both counts and the code at
	 * 0 and the strings null.
	 */
	public LeaveMessageNum(int code, String msg, String data, int notRead, int msgRead) {
		super();
		this.code = code;
		this.msg = msg;
		this.data = data;
		this.notRead = notRead;
		this.msgRead = msgRead;
	}

	public LeaveMessageNum() {
		super();
	}

	@Override
	public String toString() {
		return "LeaveMessageNum [code=" + code + ", msg=" + msg + ", data=" + data + ", notRead=" + notRead
				+ ", msgRead=" + msgRead + "]";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getNotRead() {
		return notRead;
	}

	public void setNotRead(int notRead) {
		this.notRead = notRead;
	}

	public int getMsgRead() {
		return msgRead;
	}

	public void setMsgRead(int msgRead) {
		this.msgRead = msgRead;
	}

}
