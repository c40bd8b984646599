/*
 * Holds one name–value pair. The name is fixed at construction, while the value can be replaced
 * later.
 */
package com.example.beans;

/**
 * 一条 名称-值 信息
 */
public class KeyValueBean {
	String keyStr = "";
	String valueStr = "";

	public KeyValueBean(String keyStr, String valueStr) {
		this.keyStr = keyStr;
		this.valueStr = valueStr;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public String getValueStr() {
		return valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}
}
