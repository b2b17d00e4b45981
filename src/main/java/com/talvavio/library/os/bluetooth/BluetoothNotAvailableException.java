/*
 * Checked exception thrown when the device offers no Bluetooth adapter.
 */
package com.talvavio.library.os.bluetooth;

public class BluetoothNotAvailableException extends Exception
{
}
