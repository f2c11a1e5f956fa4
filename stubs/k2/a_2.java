// Stand-in for the Google sign-in API entry (not served here): reads a sign-in result Intent.
// A result whose extra "account" holds a name signs that account in; anything else is a failure
// with no message.
package k2;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import m2.b_2;

public class a_2 {
    /** The sign-in API. */
    public static final SignInApi d = new SignInApi();

    private a_2() {}

    public static class SignInApi {
        private SignInApi() {}

        /** The sign-in result carried by the Intent. */
        public b_2 a(Intent data) {
            String name = data == null ? null : data.getStringExtra("account");
            if (name == null) {
                return new b_2(null, new Status(null));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(name);
            GoogleSignIn.setSignedInAccount(account);
            return new b_2(account, new Status("Signed in"));
        }
    }
}
