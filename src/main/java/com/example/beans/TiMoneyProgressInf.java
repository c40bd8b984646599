/*
 * Six-string record for one money request: id, account, account name, amount, apply time and agree
 * time. TiMoneyProgressAdapter reads the amount and both times to fill its rows.
 */
package com.example.beans;

public class TiMoneyProgressInf {
	String id;
	String account;
	String accountName;
	/**
	 * Kept as text; the adapter appends 元 to it without parsing.
	 */
	String grabMoney;
	/**
	 * The adapter splits this on a space, so it must be non-null. With "date time" text the row
	 * shows only the date.
	 */
	String applyTime;
	/**
	 * May be null or empty; the adapter only splits it when it is neither.
	 */
	String agreeTime;
	
	public TiMoneyProgressInf() {
	}
	public TiMoneyProgressInf(String id, String account, String accountName,
			String grabMoney, String applyTime, String agreeTime) {
		this.id = id;
		this.account = account;
		this.accountName = accountName;
		this.grabMoney = grabMoney;
		this.applyTime = applyTime;
		this.agreeTime = agreeTime;
	}
	public String getAccount() {
		return account;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getAgreeTime() {
		return agreeTime;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public String getGrabMoney() {
		return grabMoney;
	}
	public String getId() {
		return id;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setAgreeTime(String agreeTime) {
		this.agreeTime = agreeTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setGrabMoney(String grabMoney) {
		this.grabMoney = grabMoney;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
