/*
 * Serializable order record: string fields for the bill number, timestamps, cost, status, the ids
 * of the carport and both users, parking time, payment and trade ids, plus a nested GetCarPosInf
 * for the carport. GetCarPosInf and its nested User are also Serializable, so the whole graph
 * serializes together. The no-arg constructor plus setters, or the 16-argument constructor, fill
 * the fields.
 */
package com.example.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field changes it, and data serialized before the change can then no longer be read.
 */
@SuppressWarnings("serial")
public class DingdanCarposInf implements Serializable
{
	String  BillNumber;

	String  CreateTime;
	String  StartTime;
	String  EndTime;
	/**
	 * Cost and the time values are strings, not numbers or dates, so callers parse them
	 * themselves.
	 */
	String  Cost;
	String  BillStatus;
	String  CarportId;
	String  CarportUserId;
	String  CarUserId;
	String  ParkingTime;
	String  PayWayId;
	String  TradeId;
	
	String orderDate;
	String phoneNumber;
	String billFlag;
	
	/**
	 * Starts as an empty GetCarPosInf, so an order built with the no-arg constructor returns a
	 * non-null carport until something stores null.
	 */
	GetCarPosInf carPosInf=new GetCarPosInf();
	
	
	
	public DingdanCarposInf() {
	}
	/**
	 * All 15 leading parameters are Strings in the order shown, so a misplaced argument compiles
	 * silently. The final carPosInf argument replaces the default instance, so passing null leaves
	 * getCarPosInf returning null.
	 */
	public DingdanCarposInf(String billNumber, String createTime,
			String startTime, String endTime, String cost, String billStatus,
			String carportId, String carportUserId, String carUserId,
			String parkingTime, String payWayId, String tradeId,String orderDate,
			String phoneNumber,String billFlag,GetCarPosInf carPosInf) {
		BillNumber = billNumber;
		CreateTime = createTime;
		StartTime = startTime;
		EndTime = endTime;
		Cost = cost;
		BillStatus = billStatus;
		CarportId = carportId;
		CarportUserId = carportUserId;
		CarUserId = carUserId;
		ParkingTime = parkingTime;
		PayWayId = payWayId;
		TradeId = tradeId;
		this.orderDate=orderDate;
		this.phoneNumber=phoneNumber;
		this.billFlag=billFlag;
		this.carPosInf=carPosInf;
	}
	public String getBillFlag() {
		return billFlag;
	}

	public String getBillNumber() {
		return BillNumber;
	}
	
	public String getBillStatus() {
		return BillStatus;
	}
	
	/**
	 * Returns the stored instance itself, so changes made through it affect this order.
	 */
	public GetCarPosInf getCarPosInf() {
		return carPosInf;
	}
	public String getCarUserId() {
		return CarUserId;
	}
	
	public String getCarportId() {
		return CarportId;
	}
	public String getCarportUserId() {
		return CarportUserId;
	}
	public String getCost() {
		return Cost;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	
	public String getEndTime() {
		return EndTime;
	}
	public String getOrderDate() {
		return orderDate;
	}
	
	public String getParkingTime() {
		return ParkingTime;
	}
	public String getPayWayId() {
		return PayWayId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getTradeId() {
		return TradeId;
	}
	public void setBillFlag(String billFlag) {
		this.billFlag = billFlag;
	}
	public void setBillNumber(String billNumber) {
		BillNumber = billNumber;
	}
	public void setBillStatus(String billStatus) {
		BillStatus = billStatus;
	}
	public void setCarPosInf(GetCarPosInf carPosInf) {
		this.carPosInf = carPosInf;
	}
	public void setCarUserId(String carUserId) {
		CarUserId = carUserId;
	}
	public void setCarportId(String carportId) {
		CarportId = carportId;
	}
	public void setCarportUserId(String carportUserId) {
		CarportUserId = carportUserId;
	}
	public void setCost(String cost) {
		Cost = cost;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setParkingTime(String parkingTime) {
		ParkingTime = parkingTime;
	}
	public void setPayWayId(String payWayId) {
		PayWayId = payWayId;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setTradeId(String tradeId) {
		TradeId = tradeId;
	}
	 
	 
}
