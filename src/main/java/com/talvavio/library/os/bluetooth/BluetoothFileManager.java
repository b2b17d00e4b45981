/*
 * Makes sure the Bluetooth adapter is on before a file send, and throws when the device has no
 * adapter.
 */
package com.talvavio.library.os.bluetooth;

public class BluetoothFileManager
{
  // TODO implement this class
  public static void sendFile() throws BluetoothNotAvailableException
  {
    if(!BluetoothManager.enableBluetooth())
    {
      throw new BluetoothNotAvailableException();
    }
  }

}
