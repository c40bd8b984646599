/*
 * Pins down the input checks in CommonUtil and IDCard with accepted and rejected samples. Most
 * rejected samples change one thing in a valid value, such as its length, its first character, a
 * letter, a space or its last digit. A failure therefore points to the rule that broke. The back
 * end is started so that anything reading its address finds it.
 */
package com.example.myutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.activity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	@Test
	public void phoneNumbers() {
		// An accepted number has 11 digits and starts with 1. One digit fewer or more, a leading
		// 2, a trailing letter and a leading space are each refused.
		assertTrue(CommonUtil.isValidMobiNumber("13812345678"));
		assertFalse(CommonUtil.isValidMobiNumber("1381234567"));
		assertFalse(CommonUtil.isValidMobiNumber("138123456789"));
		assertFalse(CommonUtil.isValidMobiNumber("23812345678"));
		assertFalse(CommonUtil.isValidMobiNumber("1381234567a"));
		assertFalse(CommonUtil.isValidMobiNumber(" 13812345678"));
	}

	@Test
	public void emailAddresses() {
		assertTrue(CommonUtil.isValidEmail("wang.ming_1@163.com"));
		assertTrue(CommonUtil.isValidEmail("a@my-mail.cn"));
		// Each rejected address breaks one part: no dot after the @, no @, an empty name, a space,
		// or a digit in the last part.
		assertFalse(CommonUtil.isValidEmail("wm@qq"));
		assertFalse(CommonUtil.isValidEmail("wm.qq.com"));
		assertFalse(CommonUtil.isValidEmail("@qq.com"));
		assertFalse(CommonUtil.isValidEmail("w m@qq.com"));
		assertFalse(CommonUtil.isValidEmail("wm@qq.c0m"));
	}

	@Test
	public void plateNumbers() {
		// An accepted plate is a region character, an upper-case letter and five upper-case
		// letters or digits. A lower-case letter, a missing region character, a region character
		// outside the accepted set and a hyphen are each refused.
		assertTrue(CommonUtil.isValidChePaiHao("京A12345"));
		assertTrue(CommonUtil.isValidChePaiHao("粤B8K9Z1"));
		assertFalse(CommonUtil.isValidChePaiHao("京A1234"));
		assertFalse(CommonUtil.isValidChePaiHao("京A123456"));
		assertFalse(CommonUtil.isValidChePaiHao("京a12345"));
		assertFalse(CommonUtil.isValidChePaiHao("A123456"));
		assertFalse(CommonUtil.isValidChePaiHao("台A12345"));
		assertFalse(CommonUtil.isValidChePaiHao("京A1234-"));
		assertFalse(CommonUtil.isValidChePaiHao(""));
	}

	@Test
	public void bankCardNumbers() {
		assertTrue(CommonUtil.isValidYinHangKaNum("6222600260001072444"));
		assertTrue(CommonUtil.isValidYinHangKaNum("4111111111111111"));
		// Changing only the last digit of an accepted number makes it fail, so the rule checks a
		// check digit and not just the length or prefix.
		assertFalse(CommonUtil.isValidYinHangKaNum("6222600260001072445"));
		assertFalse(CommonUtil.isValidYinHangKaNum("4111111111111121"));
	}

	@Test
	public void idNumbers() {
		// The last character may be X in either case.
		assertTrue(IDCard.isValidIDCard("11010519491231002X"));
		assertTrue(IDCard.isValidIDCard("11010519491231002x"));
		assertTrue(IDCard.isValidIDCard("440301199003071230"));
		assertFalse(IDCard.isValidIDCard("440301199003071231"));
		assertFalse(IDCard.isValidIDCard("44030119900307123"));
		// Impossible birth dates are refused: a 30th of February here, and in the next case a year
		// starting with 29.
		assertFalse(IDCard.isValidIDCard("440301199002301233"));
		assertFalse(IDCard.isValidIDCard("440301299003071239"));
		assertFalse(IDCard.isValidIDCard("44030119900307123A"));
	}
}
