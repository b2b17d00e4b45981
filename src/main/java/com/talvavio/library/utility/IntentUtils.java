package com.talvavio.library.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talvavio.library.ui.activity.CreateTagActivity;

import java.util.List;

/**
 * Contains & defines utility intents handler.
 * 
 */
public class IntentUtils {

	/**
	 * allow only static invocation
	 */
	private IntentUtils() {
	}

	/**
	 * Tells the context's OS to view the given URL (can be any URL scheme:
	 * http/market etc). OS will deal with resolving correct app to view this
	 * URL.
	 * 
	 * @param context
	 * @param urlToView
	 */
	public static void viewURL(Context context, String urlToView) {
		Uri uritoView = Uri.parse(urlToView);
		Intent targetIntent = new Intent(Intent.ACTION_VIEW, uritoView);
		context.startActivity(targetIntent);
	}

	/**
	 * Is there an activity available for a given intent action?
	 * 
	 * @param context
	 * @param action
	 * @return
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Open wireless settings.
	 * 
	 * @param context
	 */
	public static void openWirelessSettings(Context context) {
		String action = android.provider.Settings.ACTION_WIRELESS_SETTINGS;
		if (isIntentAvailable(context, action)) {
			context.startActivity(new Intent(action));
		}
	}

	/**
	 * dial a specific number.
	 * 
	 * @param context
	 * @param phoneString
	 */
	public static void dialNumber(Context context, String phoneString) {
		String action = android.content.Intent.ACTION_DIAL;
		context.startActivity(new Intent(action, Uri.parse(phoneString)));
	}

	/**
	 * call a specific number.
	 * 
	 * @param context
	 * @param phoneString
	 */
	public static void callNumber(Context context, String phoneString) {
		String action = android.content.Intent.ACTION_CALL;
		context.startActivity(new Intent(action, Uri.parse(phoneString)));
	}

	/**
	 * send SMS with body text.
	 * 
	 * @param phone
	 * @param bodyText
	 */
	public static void sendSMS(Context context, String phone, String bodyText) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
		intent.putExtra("sms_body", bodyText);
		context.startActivity(intent);
	}

	/**
	 * open foursquare.
	 * 
	 * @param foursquareQuery
	 */
	public static void openFoursquare(Context context, String foursquareQuery) {
		String foursquareURL;
		String foursquareMarket = "market://details?id=com.joelapenna.foursquared"; // Market
		// URL
		String foursquareQueryURL = "http://m.foursquare.com/venue/";

		if (!foursquareQuery.trim().startsWith(foursquareQueryURL)) {
			foursquareURL = foursquareQueryURL + foursquareQuery.trim();
		} else {
			foursquareURL = foursquareQuery;
		}

		try {
			Intent foursquareCall = new Intent(Intent.ACTION_VIEW, Uri.parse(foursquareURL));
			context.startActivity(foursquareCall);
		} catch (Exception e) {
			IntentUtils.viewURL(context, foursquareMarket);
		}

	}

	/**
	 * open foursquare market.
	 * 
	 * @param context Context
	 */
	public static void openFoursquareMarket(Context context) {
		String foursquareMarket = "market://details?id=com.joelapenna.foursquared"; // Market
		IntentUtils.viewURL(context, foursquareMarket);
	}

	/**
	 * Open android client of choice and preset information with input params.
	 * 
	 * @param context
	 * @param title
	 * @param address
	 * @param subject
	 * @param bodyText
	 */
	public static void composeMail(Context context, String title, String address, String subject, String bodyText) {
		final Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
		context.startActivity(Intent.createChooser(mailIntent, title));
	}

	/**
	 * Open android market and go to page for a given application.
	 * 
	 * @param context
	 * @param playStorePackageId
	 */
	public static void openAndroidMarket(Context context, String playStorePackageId) {
		String market = "market://details?id=" + playStorePackageId.trim();
		viewURL(context, market);
	}

	/**
	 * launch google maps at a given point.
	 * 
	 * @param context
	 * @param lat
	 * @param lng
	 */
	public static void launchGoogleMapsPOI(Context context, String lat, String lng) {
		try {
			String uri = "http://maps.google.com/maps?q=loc:" + lat + "," + lng + " (;-))";
			Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			mapCall.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(mapCall);
		} catch (Exception e) {
			String uri = "geo:" + lat + "," + lng + "?z=16";
			Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			context.startActivity(mapCall);
		}

	}

	/**
	 * launch google maps query.
	 * 
	 * @param context Context
	 * @param searchString String
	 */
	public static void launchGoogleMapsQuery(Context context, String searchString) {
		try {
			String uri = "http://maps.google.com/maps?q=" + searchString;

			Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			mapCall.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(mapCall);
		} catch (Exception e) {
			String uri = "geo:" + 0 + "," + 0 + "?q=" + searchString;
			Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			context.startActivity(mapCall);
		}
	}

	/**
	 * Launch Google Street View to a specific lat and long a map.
	 * 
	 * @param context
	 * @param lat
	 * @param lng
	 */
	public static void launchStreetView(Context context, String lat, String lng) {
		String uri = "google.streetview:cbll=" + lat + "," + lng + "&cbp=1,-60.00,,1,-1.0&mz=0";
		Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(streetViewIntent);
	}

	/**
	 * launch google maps navigation.
	 * 
	 * @param context
	 * @param title
	 * @param lat
	 * @param lng
	 */
	public static void launchGoogleMapsNavigation(Context context, String title, String lat, String lng) {
		String uri = "google.navigation:ll=" + lat + "," + lng + "&title=" + title;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(i);
	}

	/**
	 * Open application youtube video.
	 * 
	 * @param context
	 * @param videoId
	 */
	public static void openYoutubeApplicationVideo(Context context, String videoId) {
		String urlyoutubeApplication = "vnd.youtube:" + videoId;
		String urlyoutubeWeb = "http://www.youtube.com/watch?v=" + videoId;
		try {
			Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(urlyoutubeApplication));
			youtubeCall.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
			context.startActivity(youtubeCall);
		} catch (Exception e) {
			try {
				Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(urlyoutubeApplication));
				context.startActivity(youtubeCall);
			} catch (Exception ex) {
				Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(urlyoutubeWeb));
				context.startActivity(youtubeCall);
			}
		}
	}

	/**
	 * Open youtube app channel with the given url.
	 * 
	 * @param context
	 * @param url
	 */
	public static void openYoutubeApplicationChannel(Context context, String url) {
		try {
			Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			youtubeCall.setClassName("com.google.android.youtube", "com.google.android.youtube.ChannelActivity");
			context.startActivity(youtubeCall);
		} catch (Exception e) {
			Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(youtubeCall);
		}
	}

	/**
	 * Open youtube app with the given url.
	 * 
	 * @param context
	 * @param url
	 */
	public static void openYoutubeApplicationUrl(Context context, String url) {
		try {
			Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			youtubeCall.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
			context.startActivity(youtubeCall);
		} catch (Exception e) {
			Intent youtubeCall = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(youtubeCall);
		}
	}

	/**
	 * build the launch intent of the given application.
	 * 
	 * @param context
	 * @param packageId
	 * @throws PackageManager.NameNotFoundException
	 */
	public static Intent buildLaunchApplicationIntent(Context context, String packageId)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		return pm.getLaunchIntentForPackage(packageId.trim());
	}

	/**
	 * Go HOME.
	 * 
	 * @param context Context
	 */
	public static void goHome(Context context) {
		Intent intent = CreateTagActivity.getCallingIntent(context, CreateTagActivity.SLIDE_MENU_MODE_CLOSED);
		context.startActivity(intent);
	}

}
