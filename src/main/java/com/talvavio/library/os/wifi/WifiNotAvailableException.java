/*
 * Checked exception thrown when no Wi-Fi system service can be obtained.
 */
package com.talvavio.library.os.wifi;

public class WifiNotAvailableException extends Exception
{
}
