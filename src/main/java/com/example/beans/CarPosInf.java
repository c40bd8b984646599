/*
 * Plain mutable holder for one carport: ten String fields with a getter and setter each, a
 * constructor that sets them all, and an empty constructor.
 */
package com.example.beans;

public class CarPosInf 
{
	 /**
	  * Fields are package-private, so classes in com.example.beans can read and write them without
	  * the accessors.
	  */
	 String CarportID;
	 String UserID;
	 /**
	  * Longitude, latitude and distance are kept as text, so callers must parse them before doing
	  * any arithmetic.
	  */
	 String Longitude;
	 String Latitude;
	 String CarportAddress;
	 String CarportStatus;
	 String CarportImage;
	 String  Memo;
	 String  CarportType;
	 String Distance;
	 
	public String getCarportID() 
	{
		return CarportID;
	}
	public void setCarportID(String carportID) 
	{
		this.CarportID = carportID;
	}
	public String getUserID() 
	{
		return UserID;
	}
	public void setUserID(String userID)
	{
		this.UserID = userID;
	}
	public String getLongitude() 
	{
		return Longitude;
	}
	public void setLongitude(String longitude) 
	{
		this.Longitude = longitude;
	}
	public String getLatitude() 
	{
		return Latitude;
	}
	public void setLatitude(String latitude) 
	{
		this.Latitude = latitude;
	}
	public String getCarportAddress() 
	{
		return CarportAddress;
	}
	public void setCarportAddress(String carportAddress)
	{
		this.CarportAddress = carportAddress;
	}
	public String getCarportStatus() 
	{
		return CarportStatus;
	}
	public void setCarportStatus(String carportStatus) 
	{
		CarportStatus = carportStatus;
	}
	public String getCarportImage() 
	{
		return CarportImage;
	}
	public void setCarportImage(String carportImage) 
	{
		CarportImage = carportImage;
	}
	public String getMemo() 
	{
		return Memo;
	}
	public void setMemo(String memo) 
	{
		Memo = memo;
	}
	public String getCarportType() 
	{
		return CarportType;
	}
	public void setCarportType(String carportType) 
	{
		CarportType = carportType;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		this.Distance = distance;
	}
	/**
	 * Every parameter is a String, so swapping two arguments (longitude and latitude, for example)
	 * still compiles and quietly stores the wrong values. The order is ID, user, longitude,
	 * latitude, address, status, image, memo, type, distance.
	 */
	public CarPosInf(String carportID, String userID, String longitude,
			String latitude, String carportAddress, String carportStatus,
			String carportImage, String memo, String carportType,String distance) {
		this.CarportID = carportID;
		this.UserID = userID;
		this.Longitude = longitude;
		this.Latitude = latitude;
		this.CarportAddress = carportAddress;
		this.CarportStatus = carportStatus;
		this.CarportImage = carportImage;
		this.Memo = memo;
		this.CarportType = carportType;
		this.Distance=distance;
	}
	/**
	 * Leaves every field null, so each value must be set before a getter's result is used.
	 */
	public CarPosInf()
	{
		
	}
	
}
