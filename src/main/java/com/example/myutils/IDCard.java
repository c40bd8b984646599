/*
 * Validates an 18-character resident ID. After trimming and upper-casing, it must have 17 digits
 * plus a digit or X. The birth date at positions 6 to 13 must be real, not in the future and not
 * before 1900. The last character must match the weighted mod-11 check code.
 */
package com.example.myutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18 位居民身份证号码校验: 前 17 位数字, 出生日期有效, 末位为 ISO 7064 MOD 11-2 校验码
 */
public class IDCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isValidIDCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		if (!id.matches("^\\d{17}[0-9X]$")) {
			return false;
		}
		// 出生日期
		String birthStr = id.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		try {
			Date birth = sdf.parse(birthStr);
			if (birth.after(new Date()) || Integer.parseInt(birthStr.substring(0, 4)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// A weighted sum of 145 gives 145 % 11 = 2, so the ID must end in X.
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}
}
