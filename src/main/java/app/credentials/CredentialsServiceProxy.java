/*
 * Wraps a credentials-service binder in a ServiceProxy tagged with that service's interface
 * descriptor, the token every call is sent under.
 */
package app.credentials;

import android.os.IBinder;

/**
 * The credentials service's interface over a binder in another process.
 */
public final class CredentialsServiceProxy extends ServiceProxy {

  public CredentialsServiceProxy( IBinder binder ) {
    super( binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService" );
  }
}
