/*
 * Loads Roboto font files from the app's assets folder and applies them to views. changeFonts
 * walks a view tree recursively and sets one typeface on every TextView it finds. The per-weight
 * getters return the typeface for one font, or Typeface.DEFAULT when the asset can't be loaded.
 * Every call creates a new Typeface from the asset; nothing is cached.
 */
package com.talvavio.library.ui.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontHelper
{
  // ********************************************************************************
  // Constants
  // ********************************************************************************

  public static final String LOG_TAG = FontHelper.class.getSimpleName();
  /**
   * Sentinel name that makes changeFonts use Typeface.DEFAULT instead of loading an asset.
   */
  public static final String FONT_DEFAULT = "FONT_DEFAULT";

  /**
   * Paths are relative to the assets directory, as Typeface.createFromAsset expects.
   */
  public static final String FONT_ROBOTO_BLACK = "fonts/Roboto-Black.ttf";
  public static final String FONT_ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
  public static final String FONT_ROBOTO_CONDENSED = "fonts/Roboto-Condensed.ttf";
  public static final String FONT_ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
  public static final String FONT_ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
  public static final String FONT_ROBOTO_THIN = "fonts/Roboto-Thin.ttf";

  // ********************************************************************************
  // Static methods
  // ********************************************************************************

  /**
   * Traverse the entire View hierarchy and replace the font with the given font
   * everywhere it is used.
   * <p>
   *
   * @param root
   * @param context
   * @param font
   */
  public static void changeFonts(ViewGroup root, Context context, String font)
  {
    try
    {
      Typeface tf;

      // A null font throws here and is caught below, so no view is changed.
      if(font.equals(FONT_DEFAULT))
        tf = Typeface.DEFAULT;
      else
        tf = Typeface.createFromAsset(context.getAssets(), font);

      for(int i = 0; i < root.getChildCount(); i++)
      {
        View v = root.getChildAt(i);
        // Button and EditText are subclasses of TextView, so this first branch handles them; only
        // non-text ViewGroups are recursed into.
        if(v instanceof TextView)
          ((TextView) v).setTypeface(tf);
        else if(v instanceof Button)
          ((Button) v).setTypeface(tf);
        else if(v instanceof EditText)
          ((EditText) v).setTypeface(tf);
        else if(v instanceof ViewGroup)
          changeFonts((ViewGroup) v, context, font);
      }
    }
    catch(Exception e)
    {
      // If loading the asset fails, the whole pass stops before any view changes. A failure inside
      // a nested call stops only that subtree, because the inner call catches its own exception.
      e.printStackTrace();
    }
  }

  // ********************************************************************************
  // Methods
  // ********************************************************************************

  public static Typeface getRobotoBlackTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_BLACK);
  }

  public static Typeface getRobotoBoldTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_BOLD);
  }

  public static Typeface getRobotoCondensedTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_CONDENSED);
  }

  public static Typeface getRobotoLightTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_LIGHT);
  }

  public static Typeface getRobotoMediumTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_MEDIUM);
  }

  public static Typeface getRobotoThinTypeface(Context context)
  {
    return createTypeface(context, FONT_ROBOTO_THIN);
  }

  public static Typeface getDefaultTypeface()
  {
    return Typeface.DEFAULT;
  }

  // ********************************************************************************
  // Private methods
  // ********************************************************************************

  private static Typeface createTypeface(Context context, String font)
  {
    Typeface typeface;

    try
    {
      // If loading throws, for example for a missing asset, the system default typeface is used
      // instead, so callers always get a non-null Typeface.
      typeface = Typeface.createFromAsset(context.getAssets(), font);
    }
    catch(Exception e)
    {
      typeface = Typeface.DEFAULT;
    }

    return typeface;
  }
}
