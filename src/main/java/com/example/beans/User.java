/*
 * Serializable user profile with twelve String fields, set through the twelve-argument constructor
 * or the setters. Every getter maps stored text equal to "null" (ignoring case and surrounding
 * whitespace) to an empty string. It also writes that empty string back into the field, so later
 * reads and serialization see "" too. GetCarPosInf nests one User for the carport owner.
 */
package com.example.beans;

import java.io.Serializable;

@SuppressWarnings("serial")
public class User implements Serializable
{
	String RegisterTime;
	String UserName;
	String Email;
	String CreditNumber;
	String UserImage;
	String UserID;
	String PhoneNumber;
	String RealName;//真实姓名
	String AlipayNumber;
	String UserType;
	String PassWord;
	String IDNumber;
	
	// getters turn the literal text "null" into an empty string
	public String getRegisterTime() {
		// The trim and lower-case steps mean " NULL " and "Null" both become "", while "nullx" is
		// left as it is. A field that holds an actual null makes trim throw a
		// NullPointerException, so every field must be set before its getter runs.
		if(RegisterTime.trim().toLowerCase().equals("null")){
			RegisterTime="";
		}
		return RegisterTime;
	}
	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}
	public String getUserName() {
		if(UserName.trim().toLowerCase().equals("null")){
			UserName="";
		}
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getEmail() {
		if(Email.trim().toLowerCase().equals("null")){
			Email="";
		}
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getCreditNumber() {
		if(CreditNumber.trim().toLowerCase().equals("null")){
			CreditNumber="";
		}
		return CreditNumber;
	}
	public void setCreditNumber(String creditNumber) {
		CreditNumber = creditNumber;
	}
	public String getUserImage() {
		if(UserImage.trim().toLowerCase().equals("null")){
			UserImage="";
		}
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public String getUserID() {
		if(UserID.trim().toLowerCase().equals("null")){
			UserID="";
		}
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getPhoneNumber() {
		if(PhoneNumber.trim().toLowerCase().equals("null")){
			PhoneNumber="";
		}
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public String getRealName() {
		if(RealName.trim().toLowerCase().equals("null")){
			RealName="";
		}
		return RealName;
	}
	/**
	 * Each setter stores its argument as given; any "null" text is only replaced when the matching
	 * getter is next called.
	 */
	public void setRealName(String RealName) {
		this.RealName = RealName;
	}
	public String getAlipayNumber() {
		if(AlipayNumber.trim().toLowerCase().equals("null")){
			AlipayNumber="";
		}
		return AlipayNumber;
	}
	public void setAlipayNumber(String alipayNumber) {
		AlipayNumber = alipayNumber;
	}
	public String getUserType() {
		if(UserType.trim().toLowerCase().equals("null")){
			UserType="";
		}
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getPassWord() {
		if(PassWord.trim().toLowerCase().equals("null")){
			PassWord="";
		}
		return PassWord;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public String getIDNumber() {
		if(IDNumber.trim().toLowerCase().equals("null")){
			IDNumber="";
		}
		return IDNumber;
	}
	public void setIDNumber(String IDNumber) {
		this.IDNumber = IDNumber;
	}
	/**
	 * Parameters run register time, name, email, credit number, image, user id, phone, real name,
	 * Alipay number, type, password, ID number. All are Strings, so a misplaced argument compiles
	 * silently.
	 */
	public User(String RegisterTime, String UserName, String Email,
			String CreditNumber, String UserImage, String UserID,
			String PhoneNumber, String RealName,String AlipayNumber,String UserType, String PassWord,
			String IDNumber) {
		this.RegisterTime = RegisterTime;
		this.UserName = UserName;
		this.Email = Email;
		this.CreditNumber = CreditNumber;
		this.UserImage = UserImage;
		this.UserID = UserID;
		this.PhoneNumber = PhoneNumber;
		this.RealName = RealName;
		this.AlipayNumber = AlipayNumber;
		this.UserType = UserType;
		this.PassWord = PassWord;
		this.IDNumber = IDNumber;
	}
	/**
	 * Leaves all twelve fields null, so each must be set before its getter is called.
	 */
	public User() 
	{
	}
	
	
	
	
}
