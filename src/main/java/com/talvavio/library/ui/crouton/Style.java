/*
 * Five fixed crouton styles: ALERT, ADVERT, CONFIRM and INFO stay 3000 ms, QUICKADVERT only 1500
 * ms with ADVERT's colour. The private constructor makes these constants the only styles there
 * are.
 */
package com.talvavio.library.ui.crouton;

/**
 * Look of a crouton: its background colour and how long it stays on screen.
 */
public class Style {

	private static final int DURATION_SHORT = 1500;
	private static final int DURATION_LONG = 3000;

	public static final Style ALERT = new Style(0xFFCC0000, DURATION_LONG);
	public static final Style ADVERT = new Style(0xFFE67300, DURATION_LONG);
	public static final Style CONFIRM = new Style(0xFF558000, DURATION_LONG);
	public static final Style INFO = new Style(0xFF0086B3, DURATION_LONG);
	public static final Style QUICKADVERT = new Style(0xFFE67300, DURATION_SHORT);

	/**
	 * Package-private, so Crouton.show reads them directly: the colour goes to setBackgroundColor
	 * and the duration to postDelayed before the banner is removed.
	 */
	final int backgroundColor;
	final int durationInMilliseconds;

	private Style(int backgroundColor, int durationInMilliseconds) {
		this.backgroundColor = backgroundColor;
		this.durationInMilliseconds = durationInMilliseconds;
	}
}
