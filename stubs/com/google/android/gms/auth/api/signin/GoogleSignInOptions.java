// Stand-in for the Google sign-in options (not served here): only the games sign-in options and
// their scopes.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The options for signing in to games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new String[] {"https://www.googleapis.com/auth/games_lite"});

    private final String[] scopes;

    private GoogleSignInOptions(String[] scopes) {
        this.scopes = scopes;
    }

    /** The scopes these options ask for. */
    public String[] getScopeArray() {
        return scopes.clone();
    }
}
