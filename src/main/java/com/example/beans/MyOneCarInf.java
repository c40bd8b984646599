/*
 * Serializable holder for one car: owner user id, plate number, memo, brand name and series name,
 * set through the five-argument constructor or the setters. Unlike the other Serializable beans it
 * carries no @SuppressWarnings("serial"), but it also declares no serialVersionUID.
 */
package com.example.beans;

import java.io.Serializable;

public class MyOneCarInf implements Serializable
{
	String UserID;
	String PlateNumber;
	String Memo;
	String brandName;
	String seriesName;
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	/**
	 * All five parameters are Strings in the order user id, plate, memo, brand, series, so a swap
	 * compiles silently.
	 */
	public MyOneCarInf(String userID, String plateNumber, String memo,
			String brandName, String seriesName) {
		UserID = userID;
		PlateNumber = plateNumber;
		Memo = memo;
		this.brandName = brandName;
		this.seriesName = seriesName;
	}
	/**
	 * Leaves all five fields null.
	 */
	public MyOneCarInf() {}
	
}
