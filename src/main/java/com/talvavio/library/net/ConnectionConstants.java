package com.talvavio.library.net;

/**
 * Constants used by the API connections. Not meant to be instantiated.
 * 
 */
public class ConnectionConstants {

	private ConnectionConstants() {
		// No code needed here.
	}

	public static final String API_URL_BASE = "http://qa.tagservice.example";
	public static final String API_URL_BASE_PROPERTY = "talvavio.api.base";

	// Runs and tests set the system property to point the app at another server.
	public static String getApiUrlBase() {
		return System.getProperty(API_URL_BASE_PROPERTY, API_URL_BASE);
	}

	public static final String API_URL_PATH_TAG_GET = "/api/tags/";
	public static final String API_URL_PATH_TAG_CREATE = "/api/tags";
	public static final String API_URL_PATH_TAG_UPDATE = "/api/tags/";
	
	public static final String API_URL_PATH_USER_UPDATE = "/update_account";
	public static final String API_URL_PATH_USER_SIGNUP = "/signup";
	public static final String API_URL_PATH_USER_AUTHENTICATE = "/authenticate";
	
	public static final String HEADER_FLOMIO_AUTHENTICATION_LABEL = "Flomio-Auth";
}
