/*
 * Stand-in for Google Play services' sign-in API (see com.google.android.gms.auth.api.Auth): getSignInIntent asks
 * for an account; the result intent that comes back carries the chosen account's display name and e-mail, which
 * getSignInResultFromIntent reads.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra("displayName");
        String email = data == null ? null : data.getStringExtra("email");
        if (name == null || email == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(name, email));
    }
}
