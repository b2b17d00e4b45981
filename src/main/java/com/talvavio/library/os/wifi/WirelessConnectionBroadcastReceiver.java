/*
 * Listens for Wi-Fi state broadcasts, logs each state and calls the supplied listener when the
 * adapter reports enabled. The receiver must be registered for WIFI_STATE_CHANGED_ACTION by its
 * owner, which unregisters it in onPause, so its flag stays false for the next onResume.
 */
package com.talvavio.library.os.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.talvavio.library.utility.Debuglog;

public class WirelessConnectionBroadcastReceiver extends BroadcastReceiver
{
  private static final String LOG_TAG = WirelessConnectionBroadcastReceiver.class.getSimpleName();

  /**
   * Not set on a broadcast: the owner's onPause unregisters the receiver, so it is not registered.
   */
  private boolean isBroadcastReceiverRegistered;
  /**
   * May be null; enabled broadcasts are then only logged.
   */
  private OnWifiEnabledListener wifiEnabledListener;
  
  public WirelessConnectionBroadcastReceiver(OnWifiEnabledListener pWifiEnabledListener)
  {
    wifiEnabledListener = pWifiEnabledListener;
    isBroadcastReceiverRegistered = false;
  }

  @Override
  public void onReceive(Context pContext, Intent pIntent)
  {
    String action = pIntent.getAction();
        
    if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
    {
       // A missing extra falls back to WIFI_STATE_UNKNOWN, which lands in the default branch.
       int wifiState = pIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
       
       switch(wifiState)
       {
          case WifiManager.WIFI_STATE_DISABLING:
          {
            Debuglog.d(LOG_TAG, "WIFI is switching off");
            break;
          }
          case WifiManager.WIFI_STATE_DISABLED:
          {
            Debuglog.d(LOG_TAG, "WIFI is disabled");
            break;
          }
          case WifiManager.WIFI_STATE_ENABLING:
          {
            Debuglog.d(LOG_TAG, "WIFI is getting enabled");
            break;
          }
          case WifiManager.WIFI_STATE_ENABLED:
          {
            // The listener is called on every enabled broadcast, so it may run more than once over
            // the receiver's lifetime.
            if(wifiEnabledListener != null)
            {
              wifiEnabledListener.onWirelessAdapterEnabled(pContext);
            }
            Debuglog.d(LOG_TAG, "WIFI is enabled");
            break;
          }
          default:
          {
            Debuglog.d(LOG_TAG, "WIFI is not working properly");
            break;
          }
       }
    }
  }
  
  public boolean isBroadcastRegistered()
  {
    return isBroadcastReceiverRegistered;
  }

}
