// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-basement):
// the outcome of connecting to the in-process Play services stand-ins (see location/LocationServices).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode) { this(errorCode, null); }

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    public boolean isSuccess() { return errorCode == SUCCESS; }

    /** No error here has a user resolution (no Play Store to update from). */
    public boolean hasResolution() { return false; }
}
