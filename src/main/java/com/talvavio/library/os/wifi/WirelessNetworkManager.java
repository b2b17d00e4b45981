/*
 * Static helpers that look up the Wi-Fi system service and report, toggle, force on or force off
 * the adapter. A null service is treated as no Wi-Fi: the availability check returns false and the
 * other methods throw WifiNotAvailableException.
 */
package com.talvavio.library.os.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WirelessNetworkManager
{
  public static boolean isWifiAvailable(Context pContext)
  {
    boolean result = false;
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null)
    {
      result = true;
    }
    return result;
  }

  public static boolean enableDisableWifi(Context pContext) throws WifiNotAvailableException
  {
    boolean result;
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);

    if (wifiManager == null) throw new WifiNotAvailableException();

    // The returned value is the requested new state: false after asking to turn off, true after
    // asking to turn on. The success flag of setWifiEnabled is not consulted.
    if (wifiManager.isWifiEnabled())
    {
      wifiManager.setWifiEnabled(false);
      result = false;
    }
    else
    {
      wifiManager.setWifiEnabled(true);
      result = true;
    }
    return result;
  }

  public static void enableWifi(Context pContext) throws WifiNotAvailableException
  {
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null)
    {
      throw new WifiNotAvailableException();
    }
    // setWifiEnabled is called only when a change is needed, so repeated calls do nothing.
    if (!wifiManager.isWifiEnabled())
    {
      wifiManager.setWifiEnabled(true);
    }
  }

  public static void disableWifi(Context pContext) throws WifiNotAvailableException
  {
    WifiManager wifiManager = (WifiManager)pContext.getSystemService(Context.WIFI_SERVICE);
    if(wifiManager == null)
    {
      throw new WifiNotAvailableException();
    }
    if(wifiManager.isWifiEnabled())
    {
      wifiManager.setWifiEnabled(false);
    }
  }


}
