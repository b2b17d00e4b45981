/*
 * Builds WifiConfiguration objects from an SSID, a passphrase and a key-management value, and
 * checks whether the system already stores an equal configuration. Connection code builds a
 * configuration first and then uses the lookup to decide whether it must be added. The lookup
 * compares the SSID, the priority and the five allowed-value bit sets, but not the key or the
 * status.
 */
package com.talvavio.library.os.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talvavio.library.utility.Debuglog;

import java.util.List;

public class WirelessConfigurationManager
{
  // supported wifi security values
  public static final int CONST_NETWORK_SECURITY_OPEN = 0;
  public static final int CONST_NETWORK_SECURITY_WPA_PSK = 1;
  public static final int CONST_NETWORK_SECURITY_WPA2_PSK = 1;

  /**
   * Checks if a configuration has already been created
   * @param pWifiManager
   * @param wifiConfigurationToCompare
   * @return
   */
  public static boolean isExistentWifiConfiguration(WifiManager pWifiManager, WifiConfiguration wifiConfigurationToCompare)
  {
    // wifi conf list
    List<WifiConfiguration> configurationList = pWifiManager.getConfiguredNetworks();
    // Stays false when the system returns null or no entries, so a missing list counts as not
    // configured.
    boolean isEqualWifiFound = false;

    // if there are entries
    if(configurationList != null && configurationList.size() > 0)
    {
      for(WifiConfiguration configuration: configurationList)
      {
        // The stored SSID must carry the same surrounding quotes that buildWifiConfiguration adds,
        // or equals fails. BitSet.equals compares only which bits are set, so the order of setting
        // them does not matter.
        if(configuration.SSID.equals(wifiConfigurationToCompare.SSID)
            && configuration.priority==wifiConfigurationToCompare.priority
            && configuration.allowedAuthAlgorithms.equals(wifiConfigurationToCompare.allowedAuthAlgorithms)
            && configuration.allowedGroupCiphers.equals(wifiConfigurationToCompare.allowedGroupCiphers)
            && configuration.allowedKeyManagement.equals(wifiConfigurationToCompare.allowedKeyManagement)
            && configuration.allowedPairwiseCiphers.equals(wifiConfigurationToCompare.allowedPairwiseCiphers)
            && configuration.allowedProtocols.equals(wifiConfigurationToCompare.allowedProtocols))
        {
          isEqualWifiFound = true;
          break;
        }
      }
    }

    return isEqualWifiFound;
  }

  /**
   * Builds a Wi-Fi configuration for the given network
   * @param pSSID
   * @param pPassword
   * @param pSecurity key management value
   * @return
   */
  public static WifiConfiguration buildWifiConfiguration(String pSSID, String pPassword, int pSecurity)
  {
    WifiConfiguration conf = new WifiConfiguration();
    Debuglog.d("WifiPreference", "WIFI CONF -------------------------------->>>>> Creating Wi-Fi Configuration");
    // SSID and passphrase are wrapped in double quotes, so MyNet becomes "MyNet", which the
    // platform reads as a plain-text value rather than hex. An open network (KeyMgmt.NONE) takes
    // no passphrase.
    conf.SSID = "\"".concat(pSSID).concat("\"");
    if (pSecurity != WifiConfiguration.KeyMgmt.NONE) {
      conf.preSharedKey = "\"".concat(pPassword).concat("\"");
    }
    conf.status = WifiConfiguration.Status.ENABLED;
    conf.priority = 1;
    // All group and pairwise ciphers and both the WPA and RSN protocols are allowed, so one
    // profile fits WPA and WPA2 networks. Only the key-management bit varies with pSecurity.
    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
    // pSecurity is used as a bit index into allowedKeyManagement, so it must be a
    // WifiConfiguration.KeyMgmt value such as NONE or WPA_PSK.
    conf.allowedKeyManagement.set(pSecurity);
    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
    return conf;
  }
  
}
