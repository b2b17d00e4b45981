package com.talvavio.library.utility;

import android.util.Base64;

/**
 * Encryptor.
 */
public class Encrypter {
	private static final String LOG_TAG = Encrypter.class.getSimpleName();

	/**
	 * Base64-encode.
	 * 
	 * @param dataToEncrypt String
	 * @return String
	 */
	public static String encript(String dataToEncrypt) {
		return Base64.encodeToString(dataToEncrypt.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Base64-decode.
	 * 
	 * @param encryptedData String
	 * @return String
	 */
	public static String decript(String encryptedData) {
		return new String(Base64.decode(encryptedData, Base64.DEFAULT));
	}
}
