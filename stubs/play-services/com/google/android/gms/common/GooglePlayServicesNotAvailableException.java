/*
 * Stand-in for Google Play services, which these machines do not have and no registry here serves.
 * Only the members the SDK calls, answering as a device without Play services would. It is on the
 * classpath for compiling, tests and the example, and is left out of the SDK jar.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * Unlike Play services, keeps no errorCode field.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play services not available: " + errorCode);
    }
}
