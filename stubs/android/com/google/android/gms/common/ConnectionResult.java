/* Stand-in for Google Play services' connection result (see com.google.android.gms.auth.api.Auth). */
package com.google.android.gms.common;

public class ConnectionResult {
}
