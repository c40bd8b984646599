/*
 * Holds the same drawable-id and title pair as MyMoneyWalletMenuItemBean, used for a settings menu
 * row; it defaults to 0 and an empty string.
 */
package com.example.beans;

public class SettingMenuItemBean{
	int menuImageDraw=0;
	String menuTitle="";
	
	public SettingMenuItemBean() {}
	/**
	 * The id is stored without checks, so callers must pass a valid drawable id.
	 */
	public SettingMenuItemBean(int menuImageDraw, String menuTitle) {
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
