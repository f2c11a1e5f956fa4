// Stand-in for Google sign-in (not served here): the signed-in account is kept in memory only.
// Nobody is signed in until a sign-in result names an account (see k2.a_2).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {}

    /** The account that signed in last, or null when signed out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Whether the account holds the scopes: every account signed in here holds them all. */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** Keeps the account named by a successful sign-in result (called by k2.a_2). */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
