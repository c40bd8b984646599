/*
 * Callback that reports how many weekdays are selected.
 */
package com.example.adapter;

public interface OnSelectedDayNum {
	public void SelectedDayNum(int num);
}
