/*
 * Stand-in for Google Play services, which these machines do not have and no registry here serves.
 * Only the members the SDK calls, answering as a device without Play services would. It is on the
 * classpath for compiling, tests and the example, and is left out of the SDK jar.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
