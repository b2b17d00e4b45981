/*
 * Callback that WirelessConnectionBroadcastReceiver fires once Wi-Fi reports the enabled state.
 */
package com.talvavio.library.os.wifi;

import android.content.Context;

public interface OnWifiEnabledListener
{
  public void onWirelessAdapterEnabled(Context context);
}
