/*
 * Describes one sign-in card: card id and info strings, machine and user ids, a card type, and a
 * role number that getRoleName turns into a label from roleNames.
 */
package com.mirodor.classmate.yzyp.model;

public class SignCard  {
	public final static String[] roleNames = {"妈妈","爸爸","奶奶","爷爷","外婆","外公","其他"};
	
	private String cardid;
	private String cardinfo;
	private long machineid;
	private long userid;
	private int cardtype;
	private int role;
	
	/**
	 * role is 1-based: 1 gives roleNames[0] and 7 gives the last of the seven labels, while 0,
	 * negatives and anything above 7 give an empty string.
	 */
	public String getRoleName(){
		if(role <= 0 || role > roleNames.length){
			return "";
		}
		return roleNames[role - 1];
	}
	
	public String getCardid() {
		return cardid;
	}
	
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getCardinfo() {
		return cardinfo;
	}
	public void setCardinfo(String cardinfo) {
		this.cardinfo = cardinfo;
	}
	public long getMachineid() {
		return machineid;
	}
	public void setMachineid(long machineid) {
		this.machineid = machineid;
	}
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	
	public int getCardtype() {
		return cardtype;
	}
	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}
	
	public int getRole(){
		return role;
	}
	
	public void setRole(int role){
		this.role = role;
	}
}
