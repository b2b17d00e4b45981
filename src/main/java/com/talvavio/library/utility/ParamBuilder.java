/*
 * Turns a string map into one "key==value&&key==value" string and parses such a string back into a
 * HashMap. The FIELD_ constants are the keys callers use, and the two separators define the
 * format. Building and parsing only round-trip when no key or value contains "&&" and no key
 * contains "==".
 */
package com.talvavio.library.utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Builds and parses parameter strings.
 */
public class ParamBuilder {
	private static final String LOG_TAG = ParamBuilder.class.getSimpleName();

	public static final String FIELD_SEPARATOR = "&&";

	public static final String FIELD_EQUAL = "==";

	public static final String FIELD_ID = "id";

	public static final String FIELD_NAME = "name";

	public static final String FIELD_MESSAGE = "msg";

	public static final String FIELD_QUERY = "query";

	public static final String FIELD_PASSWORD = "pass";

	public static final String FIELD_SECURITY = "sec";

	public static final String FIELD_SSID = "ssid";

	public static final String FIELD_URL = "venueId";

	public static final String FIELD_PHONE = "phone";

	public static final String FIELD_SUBJECT = "subject";

	public static final String FIELD_EMAIL = "email";

	public static final String FIELD_LATITUDE = "lat";

	public static final String FIELD_LONGITUDE = "long";

	public static final String FIELD_VENUE = "venue";

	public static final String FIELD_VIDEO = "video";

	public static final String FIELD_PACKAGE = "pkg";

	public static final String FIELD_STATUS = "status";

	public static final String FIELD_TIME = "time";

	/**
	 * Allow only static invocation.
	 */
	private ParamBuilder() {
	}

	/**
	 * Build parameter.
	 * 
	 * @param params
	 * @return
	 */
	public static String buildParameters(Map<String, String> params) {
		StringBuilder paramBuilder = new StringBuilder();

		Iterator<Entry<String, String>> pairsIterator = params.entrySet().iterator();

		// Each pair is appended with a trailing separator, and the pairs come out in the map's
		// iteration order.
		while (pairsIterator.hasNext()) {
			Entry<String, String> entry = pairsIterator.next();
			String paramField = entry.getKey() + FIELD_EQUAL + entry.getValue();
			paramBuilder.append(paramField);
			paramBuilder.append(FIELD_SEPARATOR);
		}

		String generatedString = paramBuilder.toString();
		Debuglog.d(LOG_TAG, "String Generated ----------->>>>> " + generatedString);
		// Removes the final "&&". For example, {id=5} builds "id==5&&" (7 chars) and returns the
		// first 5; this expects at least one entry.
		int endIndex = (paramBuilder.length() - FIELD_SEPARATOR.length());
		return generatedString.substring(0, endIndex);
	}

	/**
	 * @param query String
	 * @return id
	 */
	public static String getIdParam(String query) {
		// Returns null when the string has no "id" pair.
		return getParameters(query).get(FIELD_ID);
	}
	
	/**
	 * Get parameters.
	 * 
	 * @param parameters
	 * @return
	 */
	public static Map<String, String> getParameters(String parameters) {
		// split takes a regex, but "&&" and "==" hold no metacharacters, so both match literally.
		String[] elements = parameters.split(FIELD_SEPARATOR);
		Map<String, String> map = new HashMap<String, String>();
		for (int index = 0; index < elements.length; index++) {
			String field = elements[index];
			String key = field.split(FIELD_EQUAL)[0];
			// Limit 2 keeps any later "==" inside the value, so "name==a==b" gives value "a==b". A
			// field without "==" has no index 1 and throws.
			String value = field.split(FIELD_EQUAL, 2)[1];
			// A repeated key keeps its last value.
			map.put(key, value);
		}
		return map;
	}
}
