package com.talvavio.library.utility;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * Checks of the text typed into the forms.
 */
public class UtilsClass {

	/**
	 * A signed decimal number, such as a latitude or longitude.
	 */
	private static final Pattern NUMERIC = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

	/**
	 * allow only static invocation
	 */
	private UtilsClass() {
	}

	/**
	 * @return true if the string is null or holds only white space
	 */
	public static boolean isStringEmpty(String string) {
		return string == null || string.trim().length() == 0;
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return true for a phone number: digits, optionally with a leading +, spaces, dashes, dots
	 *         and an area code in brackets
	 */
	public static boolean isNumber(String number) {
		return number != null && Patterns.PHONE.matcher(number).matches();
	}

	public static boolean isNumeric(String number) {
		return number != null && NUMERIC.matcher(number).matches();
	}

	/**
	 * @return true for an http or https URL; the tag opens it as it is, so the scheme is needed
	 */
	public static boolean isValidUrl(String url) {
		return url != null && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
	}
}
