// Stand-in for the Google sign-in API entry (not served here): reads a sign-in result Intent.
// A result whose extra "account" holds a name signs that account in; anything else is a failure
// with no message.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    /** The sign-in API. */
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {}

    public static class SignInApi {
        private SignInApi() {}

        /** The sign-in result carried by the Intent. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data == null ? null : data.getStringExtra("account");
            if (name == null) {
                return new GoogleSignInResult(null, new Status(null));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(name);
            GoogleSignIn.setSignedInAccount(account);
            return new GoogleSignInResult(account, new Status("Signed in"));
        }
    }
}
