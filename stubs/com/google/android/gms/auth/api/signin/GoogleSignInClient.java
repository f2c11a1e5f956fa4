// Stand-in for the Google sign-in client (not served here): silent sign-in returns the kept
// account, sign-out forgets it, and the sign-in Intent is a plain action for the app's package.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Silent sign-in: succeeds with the kept account, fails when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        if (account == null) {
            return new Task<>(null, new Exception("Sign-in required"));
        }
        return new Task<>(account, null);
    }

    /** Signs out by forgetting the kept account. */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }

    /** The Intent to start for a sign-in result. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN").setPackage(context.getPackageName());
    }
}
