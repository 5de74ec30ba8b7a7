// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): hands out a client.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Ignores the activity and options.
        return new GoogleSignInClient();
    }
}
