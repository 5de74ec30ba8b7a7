// Stand-in for Google Play services' GoogleSignInClient (a sign-in service, not rebuilt): signing out is done at once.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<Void> signOut() {
        // Does nothing.
        return new Task<Void>();
    }
}
