// Stand-in for the Google sign-in account (not served here): only a name, taken from the sign-in
// result.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    public GoogleSignInAccount(String name) {
        this.name = name;
    }
}
