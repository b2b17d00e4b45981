package com.talvavio.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Thread based class to make post and get connections in background.
 * 
 */
public class ConnectionManager {

	private static final String LOG_TAG = ConnectionManager.class
			.getSimpleName();

	private static final String AUTHORIZATION_LABEL = "Authorization";
	private static final String CONTENT_TYPE_LABEL = "Content-Type";
	private static final String CONTENT_TYPE_VALUE_JSON = "application/json; charset=utf-8";
	private static final String CONTENT_TYPE_VALUE_FORM_URL_ENCODE = "application/x-www-form-urlencoded";
	private static final String CONTENT_LENGTH_LABEL = "Content-Length";
	public static final int RESPONSE_CODE_OK = 200;
	public static final int RESPONSE_CODE_ERROR = 500;

	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	public static final String REQUEST_METHOD_DELETE = "DELETE";
	public static final String REQUEST_METHOD_PUT = "PUT";

	private static final String CHARSET_TYPE = "UTF-8";

	private URL mUrl;
	private String mRequestVerb;

	private Map<String, String> mParametersConnection;
	private String mParameterJsonBody;
	private byte[] mParameters;
	private String mHttpBasicAuthenticationHeader;

	private String mCustomHeaderLabel;
	private String mCustomHeaderContent;

	private boolean mHasJsonBody;
	private boolean mSecureConnection;

	int mResponseCode = 0;
	String mResponse = "";

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int statusCode = msg.what;

			if (statusCode == RESPONSE_CODE_OK) {
				if (mConnectionListener != null)
					mConnectionListener.onResponse(mResponseCode, mResponse);
			} else {
				if (mConnectionListener != null)
					mConnectionListener.onError(mResponseCode, mResponse);
			}
		}
	};

	/**
	 * Interface used to pass the response to the object which want to listen it
	 * 
	 */
	public interface ConnectionListener {
		public void onResponse(int responsecode, String response);

		public void onError(int responsecode, String message);
	}

	private ConnectionListener mConnectionListener = null;

	/**
	 * ConnectionManager constructor.
	 * 
	 * @param urlString
	 *            - String which represent the api url to make the connection
	 * @param requestMethod
	 * @throws MalformedURLException
	 */
	private ConnectionManager(String urlString, String requestMethod)
			throws MalformedURLException {
		mUrl = new URL(urlString);
		mRequestVerb = requestMethod;
		mParametersConnection = new HashMap<String, String>();
		mParameterJsonBody = "";
		mHasJsonBody = false;

		if (urlString.trim().startsWith("https")) {
			mSecureConnection = true;
		} else {
			mSecureConnection = false;
		}
	}

	/**
	 * Create and return a GET connection.
	 * 
	 * @param urlString
	 *            - String which represent the api url to make the connection
	 * @return ConnectionManager - the connection set to GET
	 * @throws MalformedURLException
	 */
	public static ConnectionManager createGET(String urlString)
			throws MalformedURLException {
		return new ConnectionManager(urlString, REQUEST_METHOD_GET);
	}

	/**
	 * Create and return a PUT connection.
	 * 
	 * @param urlString
	 *            - String which represent the api url to make the connection
	 * @return ConnectionManager - the connection set to PUT
	 * @throws MalformedURLException
	 */
	public static ConnectionManager createPUT(String urlString)
			throws MalformedURLException {
		return new ConnectionManager(urlString, REQUEST_METHOD_PUT);
	}

	/**
	 * Create and return a POST connection.
	 * 
	 * @param urlString
	 *            - String which represent the api url to make the connection
	 * @return ConnectionManager - the connection set to POST
	 * @throws MalformedURLException
	 */
	public static ConnectionManager createPOST(String urlString)
			throws MalformedURLException {
		return new ConnectionManager(urlString, REQUEST_METHOD_POST);
	}

	/**
	 * Create and return a DELETE connection.
	 * 
	 * @param urlString
	 *            - String which represent the api url to make the connection
	 * @return ConnectionManager - the connection set to DELETE
	 * @throws MalformedURLException
	 */
	public static ConnectionManager createDELETE(String urlString)
			throws MalformedURLException {
		return new ConnectionManager(urlString, REQUEST_METHOD_DELETE);
	}

	/**
	 * request method, which start the connection in background using in a new
	 * tread
	 * 
	 * @param connectionListener
	 */
	public void request(ConnectionListener connectionListener) {
		mConnectionListener = connectionListener;

		Thread connectionThread = new Thread() {
			@Override
			public void run() {
				try {
					connectToAPI();

					mHandler.sendEmptyMessage(RESPONSE_CODE_OK);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(RESPONSE_CODE_ERROR);
				}
			}
		};

		connectionThread.start();
	}

	/**
	 * Make a SYNC connection. Prefer the request method, which does it in
	 * background
	 * 
	 * @return the response of the connection; a failed connection throws
	 */
	public String requestSyncCall() {
		connectToAPI();
		return mResponse;
	}

	/**
	 * Method which add the HTTP basic auth autentication in the header.
	 * 
	 * @param username
	 * @param password
	 */
	public void addHttpBasicAuthentication(String username, String password) {
		String userpassword = username + ":" + password;
		mHttpBasicAuthenticationHeader = "Basic "
				+ Base64.encodeToString(userpassword.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Method which add a custom header in the request made.
	 * 
	 * @param headerLabel
	 * @param headerContent
	 */
	public void addCustomHeader(String headerLabel, String headerContent) {
		mCustomHeaderLabel = headerLabel.trim();
		mCustomHeaderContent = headerContent.trim();
	}

	/**
	 * Add a JSON body to the connection
	 * 
	 * @param jsonBodyAsString
	 */
	public void addJsonBody(String jsonBodyAsString) {
		mHasJsonBody = true;
		mParameterJsonBody = jsonBodyAsString;
	}

	/**
	 * Add a parameter to the correspondent api connection. Ex.: addParam("key",
	 * "value");
	 * 
	 * @param name
	 * @param value
	 */
	public void addParam(String name, String value) {
		mParametersConnection.put(name, value);
	}

	/**
	 * Clear all the parameters added before.
	 */
	public void clearParams() {
		mParametersConnection.clear();
	}

	/**
	 * Get the parameters added before.
	 * 
	 * @return Map<String, String> - the parameters added to the Connection
	 */
	public Map<String, String> getParams() {
		return mParametersConnection;
	}

	/*
	 * Private method which make the connection to the API. It will be called in
	 * a separated thread, so all the method calls will be in background.
	 */
	private void connectToAPI() {
		HttpURLConnection urlConnection = null;

		if (mHasJsonBody && mParameterJsonBody.length() > 0) {
			mParameters = mParameterJsonBody.getBytes();
		} else if (!mParametersConnection.isEmpty()) {
			mParameters = buildParametersFromMap(mParametersConnection);
		}

		try {
			if (mSecureConnection) {
				urlConnection = (HttpsURLConnection) mUrl.openConnection();
			} else {
				urlConnection = (HttpURLConnection) mUrl.openConnection();
			}

			setupConnection(urlConnection);

			if (mParameters != null && mParameters.length > 0) {
				OutputStreamWriter os = new OutputStreamWriter(
						urlConnection.getOutputStream());
				os.write(new String(mParameters));
				os.flush();
				os.close();
			}

			mResponseCode = urlConnection.getResponseCode();
			if (mResponseCode == HttpURLConnection.HTTP_OK) {
				mResponse = getStringFromInputStream(urlConnection
						.getInputStream());
			} else {
				mResponse = getStringFromInputStream(urlConnection
						.getErrorStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// request() reports the failure through onError
			throw new RuntimeException(e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public void isJsonBodyConnection(boolean hasJsonBodyAsParameter) {
		mHasJsonBody = hasJsonBodyAsParameter;
	}

	public void enableHttpResponseCache(Context context) {
		long httpCacheSize = 10 * 1024 * 1024;

		try {
			File httpCacheDir = new File(context.getCacheDir(), "http");
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			httpResponseCacheNotAvailable.printStackTrace();
		}
	}

	/*
	 * Private method to return a String response from a specific
	 * InputStreamResponse
	 */
	private String getStringFromInputStream(InputStream is) {
		BufferedReader bufferReader = new BufferedReader(
				new InputStreamReader(is));
		String line = "";
		StringBuilder stringBuilderResult = new StringBuilder();
		try {
			while ((line = bufferReader.readLine()) != null) {
				stringBuilderResult.append(line);
			}
			return stringBuilderResult.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/*
	 * Private method to return a byte[] which represent the parameters to be
	 * made in the request
	 */
	private byte[] buildParametersFromMap(Map<String, String> params) {
		byte[] parameters = null;
		try {
			if (params != null) {
				StringBuilder postData = new StringBuilder();
				for (String key : params.keySet()) {
					postData.append(URLEncoder.encode(key, CHARSET_TYPE)).append("=")
							.append(URLEncoder.encode(params.get(key), CHARSET_TYPE)).append("&");
				}
				parameters = postData.toString().getBytes(CHARSET_TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parameters;
	}

	/*
	 * Private method which setup the connection for the POST/GET call
	 */
	private void setupConnection(HttpURLConnection urlConnection)
			throws IOException {
		if (urlConnection != null) {
			urlConnection.setRequestMethod(mRequestVerb);
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);

			urlConnection.setDoInput(true);
			if (mRequestVerb.equals(REQUEST_METHOD_POST)
					|| mRequestVerb.equals(REQUEST_METHOD_PUT))
				urlConnection.setDoOutput(true);

			if (mCustomHeaderContent != null) {
				urlConnection.setRequestProperty(mCustomHeaderLabel,
						mCustomHeaderContent);
			}

			if (mHttpBasicAuthenticationHeader != null) {
				urlConnection.setRequestProperty(AUTHORIZATION_LABEL,
						mHttpBasicAuthenticationHeader);
			}

			if (mHasJsonBody) {
				urlConnection.setRequestProperty(CONTENT_TYPE_LABEL,
						CONTENT_TYPE_VALUE_JSON);
			} else {
				urlConnection.setRequestProperty(CONTENT_TYPE_LABEL,
						CONTENT_TYPE_VALUE_FORM_URL_ENCODE);
			}

			if (mParameters != null)

				urlConnection.setRequestProperty(CONTENT_LENGTH_LABEL,
						Integer.toString(mParameters.length));
		}
	}
}
