// Stand-in for the Google sign-in result (not served here): the account on success, else null.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /** Whether sign-in succeeded. */
    public boolean isSuccess() {
        // Success rests on the account alone here; the real result asks its status.
        return account != null;
    }

    /** The signed-in account, or null. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /** The status of the sign-in. */
    public Status getStatus() {
        return status;
    }
}
