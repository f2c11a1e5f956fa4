// Stand-in for the Google sign-in client (not served here): silent sign-in returns the kept
// account, sign-out forgets it, and the sign-in Intent is a plain action for the app's package.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import a4.i_2;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Silent sign-in: succeeds with the kept account, fails when there is none. */
    public i_2<GoogleSignInAccount> z() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        if (account == null) {
            return new i_2<>(null, new Exception("Sign-in required"));
        }
        return new i_2<>(account, null);
    }

    /** Signs out by forgetting the kept account. */
    public i_2<Void> y() {
        GoogleSignIn.lastAccount = null;
        return new i_2<>(null, null);
    }

    /** The Intent to start for a sign-in result. */
    public Intent w() {
        return new Intent("com.google.android.gms.auth.SIGN_IN").setPackage(context.getPackageName());
    }
}
