/*
 * Static helpers that switch aeroplane mode on, off or over. Each call writes the global setting
 * and broadcasts the change, so the radios follow it.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class ProfilesManager
{
  public static boolean enableDisableAeroplaneMode(Context pContext)
  {
    // Returns the state that was set: true after switching on, false after switching off.
    boolean result = !isAeroplaneModeOn(pContext);
    setAeroplaneMode(pContext, result);
    return result;
  }

  public static void enableAeroplaneMode(Context pContext)
  {
    // The setting is written only when a change is needed, so repeated calls do nothing.
    if (!isAeroplaneModeOn(pContext))
    {
      setAeroplaneMode(pContext, true);
    }
  }

  public static void disableAeroplaneMode(Context pContext)
  {
    if (isAeroplaneModeOn(pContext))
    {
      setAeroplaneMode(pContext, false);
    }
  }

  private static boolean isAeroplaneModeOn(Context pContext)
  {
    return Settings.Global.getInt(pContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
  }

  private static void setAeroplaneMode(Context pContext, boolean pEnabled)
  {
    Settings.Global.putInt(pContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, pEnabled ? 1 : 0);
    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    intent.putExtra("state", pEnabled);
    pContext.sendBroadcast(intent);
  }
}
