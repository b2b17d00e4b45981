/*
 * Static helpers that check for, switch on, switch off or toggle the device's default Bluetooth
 * adapter. Each call looks the adapter up afresh, so no state is kept between calls. A null
 * adapter means the device has no Bluetooth.
 */
package com.talvavio.library.os.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class BluetoothManager
{
  public static boolean doesDeviceSupportBluetooth()
  {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    return (bluetoothAdapter != null);
  }

  /**
   * Enable/Disable Bluetooth adapter
   * @return true if enable,false if disable
   * @throws BluetoothNotAvailableException
   */
  public static boolean enableDisableBluetooth() throws BluetoothNotAvailableException
  {
    boolean result;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    if (bluetoothAdapter == null) throw new BluetoothNotAvailableException();

    // The returned value is the state that was asked for, not a confirmed one. enable() and
    // disable() only start the change, so isEnabled() may still report the old value right after.
    if (!bluetoothAdapter.isEnabled())
    {
      bluetoothAdapter.enable();
      result = true;
    }
    else
    {
      bluetoothAdapter.disable();
      result = false;
    }
    return result;
  }

  public static boolean enableBluetooth()
  {
    boolean result;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // True means an adapter exists, even when it was already on. False comes only when there is no
    // adapter.
    if (bluetoothAdapter != null)
    {
      if (!bluetoothAdapter.isEnabled()) bluetoothAdapter.enable();
      result = true;
    }
    else
    {
      result = false;
    }
    return result;
  }

  public static boolean disableBluetooth()
  {
    boolean result;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // Mirrors enableBluetooth: true whenever an adapter exists, whether or not it had to be turned
    // off.
    if (bluetoothAdapter != null)
    {
      if (bluetoothAdapter.isEnabled()) bluetoothAdapter.disable();
      result = true;
    }
    else
    {
      result = false;
    }
    return result;
  }

}
