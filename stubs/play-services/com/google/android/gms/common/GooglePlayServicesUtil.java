/*
 * Stand-in for Google Play services, which these machines do not have and no registry here serves.
 * Only the members the SDK calls, answering as a device without Play services would. It is on the
 * classpath for compiling, tests and the example, and is left out of the SDK jar.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** No Play services on this device. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed SERVICE_MISSING whatever the device; Play services checks the device.
        return ConnectionResult.SERVICE_MISSING;
    }
}
