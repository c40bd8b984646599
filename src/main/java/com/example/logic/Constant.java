/*
 * Static state shared by all screens, so every reader sees the latest write; requests read
 * PHONE_NUM as the user's phone number.
 */
package com.example.logic;

/**
 * 全局常量与运行时状态
 */
public class Constant {

	/** 当前登录用户的手机号, 未登录为 "" */
	public static String PHONE_NUM = "";
	/** 是否已登录 */
	public static boolean ISLOGIN = false;

	/** 搜索框选中的地点, 回到地图主页时定位过去 */
	public static boolean IsSearchResult = false;
	public static double SearchResultLa;
	public static double SearchResultLo;

}
