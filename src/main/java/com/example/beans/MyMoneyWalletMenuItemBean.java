/*
 * Pairs a drawable resource id with a title for one menu row; an empty instance holds 0 and an
 * empty string.
 */
package com.example.beans;

public class MyMoneyWalletMenuItemBean{
	int menuImageDraw=0;
	String menuTitle="";
	
	public MyMoneyWalletMenuItemBean() {}
	/**
	 * The int is stored without checks, so it must be a real drawable id before a view uses it.
	 */
	public MyMoneyWalletMenuItemBean(int menuImageDraw, String menuTitle) {
		this.menuImageDraw = menuImageDraw;
		this.menuTitle = menuTitle;
	}
	public int getMenuImageDraw() {
		return menuImageDraw;
	}
	public void setMenuImageDraw(int menuImageDraw) {
		this.menuImageDraw = menuImageDraw;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	
}
