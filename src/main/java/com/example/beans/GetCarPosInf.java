/*
 * Serializable description of a carport as used for bookings. Beyond the fields of CarPosInf it
 * holds a price, a certificate, start and end times, a carport number, two weekday-availability
 * strings, a collection flag, an owner image and a nested User. It is nested in DingdanCarposInf
 * and OneDingdanInf, so changing its fields changes their serialized form too. Instances are built
 * empty and filled through setters, or filled at once by the 20-argument constructor.
 */
package com.example.beans;

import java.io.Serializable;

/**
 * As in DingdanCarposInf, no serialVersionUID is declared, so any change to these fields changes
 * the derived id used for this class and its containers.
 */
@SuppressWarnings("serial")
public class GetCarPosInf implements Serializable
{
	/**
	 * These three fields and userImage start non-null (empty text, or "0" for collection), so an
	 * empty instance returns them rather than null; every other field starts null.
	 */
	String  OriginalCanUsedWeek="";
	String collection="0";
	String nowCanUserWeekDays="";
	
	String  CarportID;
	String  Price;
	String  UserID;
	String  Latitude;
	String  CarportAddress;
	String  CarportImage;
	String  CarportStatus;
	String  Longitude;
	String  CarportType ;
	String Memo;
	String Distance;
	String Certificate;
	
	String StartTime;
	String EndTime;
	String CarportNum;
	String userImage="";
	/**
	 * A User stored here is serialized with this object.
	 */
	User user=null;

	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getNowCanUserWeekDays() {
		return nowCanUserWeekDays;
	}
	public void setNowCanUserWeekDays(String nowCanUserWeekDays) {
		this.nowCanUserWeekDays = nowCanUserWeekDays;
	}
	public String getCollection() {
		return collection;
	}
	public void setCollection(String collection) {
		this.collection = collection;
	}
	public String getOriginalCanUsedWeek() {
		return OriginalCanUsedWeek;
	}
	public void setOriginalCanUsedWeek(String originalCanUsedWeek) {
		OriginalCanUsedWeek = originalCanUsedWeek;
	}
	public String getCarportNum() {
		return CarportNum;
	}
	public void setCarportNum(String carportNum) {
		CarportNum = carportNum;
	}
	public GetCarPosInf() {
	}
	/**
	 * Nineteen String parameters precede the User, so their order must match exactly; a swap
	 * compiles silently. Passing null for collection, the week strings or userImage overrides
	 * their non-null defaults.
	 */
	public GetCarPosInf(String carportID, String price, String userID,
			String latitude, String carportAddress, String carportImage,
			String carportStatus, String longitude, String carportType,
			String memo, String distance, String certificate, String startTime,
			String endTime,String carportNum,String originalCanUsedWeek,String collection,String nowCanUserWeekDays,String userImage,User user) {
		CarportID = carportID;
		Price = price;
		UserID = userID;
		Latitude = latitude;
		CarportAddress = carportAddress;
		CarportImage = carportImage;
		CarportStatus = carportStatus;
		Longitude = longitude;
		CarportType = carportType;
		Memo = memo;
		Distance = distance;
		Certificate = certificate;
		StartTime = startTime;
		EndTime = endTime;
		CarportNum = carportNum;
		OriginalCanUsedWeek=originalCanUsedWeek;
		this.collection=collection;
		
		this.nowCanUserWeekDays = nowCanUserWeekDays;
		this.userImage = userImage;
		this.user=user;
	}
	/**
	 * The remaining accessors read and write one field each, with no checks or conversion.
	 */
	public String getCarportID() {
		return CarportID;
	}
	public void setCarportID(String carportID) {
		CarportID = carportID;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getCarportAddress() {
		return CarportAddress;
	}
	public void setCarportAddress(String carportAddress) {
		CarportAddress = carportAddress;
	}
	public String getCarportImage() {
		return CarportImage;
	}
	public void setCarportImage(String carportImage) {
		CarportImage = carportImage;
	}
	public String getCarportStatus() {
		return CarportStatus;
	}
	public void setCarportStatus(String carportStatus) {
		CarportStatus = carportStatus;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getCarportType() {
		return CarportType;
	}
	public void setCarportType(String carportType) {
		CarportType = carportType;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getCertificate() {
		return Certificate;
	}
	public void setCertificate(String certificate) {
		Certificate = certificate;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
}
