/*
 * Connects to a remote credentials service through the ServiceClient base class. The constructor
 * passes the context, looper, settings and both listeners up together with the fixed value 68,
 * then builds the options it keeps. The overridden hooks give the base the service descriptor, the
 * start action, the minimum version and the request extras, and createServiceInterface turns the
 * binder it receives into a CredentialsServiceProxy.
 */
package app.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apiclient.ApiClient;
import authoptions.CredentialsOptions;
import authoptions.CredentialsOptionsBuilder;
import clientbase.ClientSettings;
import clientbase.ServiceClient;

public final class CredentialsClient extends ServiceClient {

  private final CredentialsOptions credentialsOptions;

  public CredentialsClient(
    Context context, Looper looper,
    ClientSettings clientSettings,
    CredentialsOptions apiOptions,
    ApiClient.ConnectedListener connectedListener,
    ApiClient.ConnectionFailedListener connectionFailedListener 
  ) {
    super(
      context, looper, 68, clientSettings,
      connectedListener, connectionFailedListener
    );
    // A null apiOptions falls back to CredentialsOptions.DEFAULT, so the builder always starts
    // from a value; the scopes from CredentialScopes.create are set on it before the final options
    // are built.
    CredentialsOptionsBuilder builder = new CredentialsOptionsBuilder(
      ( apiOptions == null ) ? CredentialsOptions.DEFAULT : apiOptions
    );
    builder.withScopes( CredentialScopes.create() );
    this.credentialsOptions = new CredentialsOptions( builder );
  }

  @Override
  protected final Bundle getServiceRequestExtras() {
    return credentialsOptions.toBundle();
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }

  @Override
  public final int getMinApkVersion() {
    return 12800000;
  }

  @Override
  protected final IInterface createServiceInterface( IBinder binder ) {
    CredentialsServiceProxy proxy;
    // A null binder gives a null interface instead of a proxy.
    if ( binder == null ) {
      proxy = null;
    } else {
      IInterface localInterface = binder.queryLocalInterface(
        "com.google.android.gms.auth.api.credentials.internal.ICredentialsService"
      );
      // reuse the local implementation when in the same process, else wrap the binder
      proxy = ( localInterface instanceof CredentialsServiceProxy )
        ? (CredentialsServiceProxy) localInterface
        : new CredentialsServiceProxy( binder );
    }
    return proxy;
  }
}
