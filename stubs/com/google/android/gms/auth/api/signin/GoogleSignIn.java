// Stand-in for Google sign-in (not served here): the signed-in account is kept in memory only.
// Nobody is signed in until a sign-in result names an account (see Auth); the account lasts
// for the Application's life, so a new app starts signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;
    private static Context application;

    private GoogleSignIn() {}

    /** The account that signed in last, or null when signed out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        forgetOnNewApplication(context);
        return lastAccount;
    }

    /** Whether the account holds the scopes: every account signed in here holds them all. */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        forgetOnNewApplication(context);
        return new GoogleSignInClient(context);
    }

    /** Keeps the account named by a successful sign-in result (called by Auth). */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }

    /** Another Application is another app (a test runner makes one per test): it starts signed out. */
    private static void forgetOnNewApplication(Context context) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            lastAccount = null;
        }
    }
}
