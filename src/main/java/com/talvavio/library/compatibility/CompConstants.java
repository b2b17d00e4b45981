package com.talvavio.library.compatibility;

/**
 * Constants used in compatibility activities and classes.
 * 
 */
public class CompConstants {

    /**
     * Values used for constructing the compatibility activities and on onActivityResult
     * and onResult receivers methods in these activities.
     */
    public static final String CONST_HARDWARE_SETTINGS_WIFI = "0"; //$NON-NLS-1$
    /**
     * These codes share values with the security codes below, so a value means something only
     * together with its context.
     */
    public static final String CONST_HARDWARE_SETTINGS_BLUETOOTH = "1"; //$NON-NLS-1$
    public static final String CONST_HARDWARE_SETTINGS_AEROPLANE_MODE = "2"; //$NON-NLS-1$

    /**
     * Values used for constructing the compatibility activities and on onActivityResult
     * and onResult receivers methods in these activities.
     */
    public static final String CONST_WIRELESS_SECURITY_OPEN = "0"; //$NON-NLS-1$
    public static final String CONST_WIRELESS_SECURITY_WPA_PSK = "1"; //$NON-NLS-1$
    public static final String CONST_WIRELESS_SECURITY_WPA2_PSK = "2"; //$NON-NLS-1$


    /**
     * Private constructor.
     */
    private CompConstants() {

        // DO NOTHING;
    }

}
