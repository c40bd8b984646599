/*
 * Shared app values: a fixed login key and a writable CDDID string.
 */
package com.example.logic;

public class GlobalVariable {

	public static final String LOGIN = "login";
	public static String CDDID = "1001";

}
