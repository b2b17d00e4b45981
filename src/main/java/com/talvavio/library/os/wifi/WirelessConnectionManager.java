/*
 * Joins a Wi-Fi network from an SSID and an optional passphrase. Each public entry point fetches
 * the WifiManager, builds a configuration with the matching key-management value and hands it to
 * loginToNetwork. That method adds the network only when no equal stored configuration exists;
 * otherwise it just switches Wi-Fi on.
 */
package com.talvavio.library.os.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talvavio.library.utility.Debuglog;

public class WirelessConnectionManager
{
  public WirelessConnectionManager()
  {
  }

  public boolean loginToNetwork_OPEN(Context pContext, String pSSID)
  {
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
    // The empty passphrase is not used: a KeyMgmt.NONE profile gets no preSharedKey.
    return loginToNetwork(pContext, wifiManager, WirelessConfigurationManager.buildWifiConfiguration(pSSID, "", WifiConfiguration.KeyMgmt.NONE));
  }

  public boolean loginToNetwork_WPA_PSK(Context pContext, String pSSID, String pPassword)
  {
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
    return loginToNetwork(pContext, wifiManager, WirelessConfigurationManager.buildWifiConfiguration(pSSID, pPassword, WifiConfiguration.KeyMgmt.WPA_PSK));
  }

  public boolean loginToNetwork_WPA2_PSK(Context pContext, String pSSID, String pPassword)
  {
    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
    // Uses the same WPA_PSK key management as loginToNetwork_WPA_PSK, because the built profile
    // already allows RSN, the WPA2 protocol.
    return loginToNetwork(pContext, wifiManager, WirelessConfigurationManager.buildWifiConfiguration(pSSID, pPassword, WifiConfiguration.KeyMgmt.WPA_PSK));
  }

  /**
   * Adds and enables the network unless an equal configuration already exists
   * @param pContext
   * @param pWifiManager
   * @param pWifiConfiguration
   */
  private boolean loginToNetwork(Context pContext, WifiManager pWifiManager, WifiConfiguration pWifiConfiguration)
  {
    // Stays true on the branch where the configuration already exists, since nothing is added
    // there.
    boolean result = true;
    int netId;

    if (!WirelessConfigurationManager.isExistentWifiConfiguration(pWifiManager, pWifiConfiguration))
    {
      // Wi-Fi is switched on before addNetwork, which works against the live Wi-Fi service.
      if (!pWifiManager.isWifiEnabled())
      {
        pWifiManager.setWifiEnabled(true);
      }

      netId = pWifiManager.addNetwork(pWifiConfiguration);
      Debuglog.d("WifiPreference", "WIFI CONF -------------------------------->>>>> Add Network RETURNED " + netId);

      // Passing true asks the system to drop other networks in favour of this one. The
      // configuration is saved only if enabling succeeded.
      result = pWifiManager.enableNetwork(netId, true);
      Debuglog.d("WifiPreference", "WIFI CONF -------------------------------->>>>> Enable Network RETURNED " + result);
      if(result) pWifiManager.saveConfiguration();
    }
    else
    {
      pWifiManager.setWifiEnabled(true);
      Debuglog.d("WifiPreference", "WIFI CONF -------------------------------->>>>> ONLY ENABLE WIFI");
    }

    return result;
  }

}
