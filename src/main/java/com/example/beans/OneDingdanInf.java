/*
 * Public mutable fields that group one order's pieces: a weekday list, the carport, the total
 * price, contact phone, two share-day strings and the car.
 */
package com.example.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OneDingdanInf implements Serializable{
	public List<Integer> xingqiList=new ArrayList<Integer>();
	public GetCarPosInf getCarPosInf;
	public double totalPrice = 0.0;//总价
	public String contactPhoneNum="";//联系电话
	public String shareWeekDaysStr2DateStr="";
	public String shareWeekDaysStr="";
	public MyOneCarInf oneCarInf=null;//车
}
