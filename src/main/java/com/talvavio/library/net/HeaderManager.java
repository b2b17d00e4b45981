package com.talvavio.library.net;

import com.talvavio.library.compatibility.Encrypter;
import com.talvavio.library.utility.Debuglog;

/**
 * This class is used to set the headers required in the API connections.
 * 
 */
public class HeaderManager {

	private static final String LOG_TAG = HeaderManager.class.getSimpleName();

	private static final String PARAM_HEADER_ACCOUNT_ID = "account_id";

	private HeaderManager() {
		// No code needed here.
	}

	/**
	 * The given relative URL path concatenated to the given request body is
	 * hashed in HMAC SHA256 using the secret key
	 */
	public static String buildFlomioAuthenticationHeader(String urlPath,
			String body, String accountId, String passwordKey) {

		Debuglog.d(LOG_TAG, "URL PATH ----> " + urlPath);
		Debuglog.d(LOG_TAG, "BODY ----> " + body);
		Debuglog.d(LOG_TAG, "ACCOUNT ID ----> " + accountId);

		String urlPathAndBody = urlPath + body;
		String hash = Encrypter.hashHmacSha256(passwordKey, urlPathAndBody);
		String flomioAuthenticationHeader = PARAM_HEADER_ACCOUNT_ID
				+ ":" + accountId + ":" + hash;

		Debuglog.d(LOG_TAG, "Flomio Authentication Header -------> "
				+ flomioAuthenticationHeader);

		return flomioAuthenticationHeader;
	}

}
