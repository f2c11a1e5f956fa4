/*
 * Holds everything a bound-service client is created with, in final fields that the constructor
 * sets once. Each subclass supplies the parts that differ per service: the bind action, the
 * binder's descriptor, the request extras, the lowest package version it accepts, and the wrapping
 * of a binder into an interface. Settings and listeners are stored as given with no null check, so
 * a subclass may pass null listeners.
 */
package clientbase;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apiclient.ApiClient;

/**
 * Base of a client of a bound service: it holds the context, the looper its callbacks run on, its
 * settings and listeners; a subclass names the service and turns its binder into an interface.
 */
public abstract class ServiceClient {

    private final Context context;
    private final Looper looper;
    private final int serviceId;
    private final ClientSettings clientSettings;
    private final ApiClient.ConnectedListener connectedListener;
    private final ApiClient.ConnectionFailedListener connectionFailedListener;

    /**
     * Protected, so only subclasses build one; every argument is stored unchanged, and none can be
     * replaced afterwards.
     */
    protected ServiceClient(Context context, Looper looper, int serviceId,
            ClientSettings clientSettings, ApiClient.ConnectedListener connectedListener,
            ApiClient.ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.clientSettings = clientSettings;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** The extras the service request carries. */
    protected abstract Bundle getServiceRequestExtras();

    /** The interface descriptor of the service's binder. */
    protected abstract String getServiceDescriptor();

    /** The action of the intent that starts (binds) the service. */
    protected abstract String getStartServiceAction();

    /** The lowest version of the service's package this client works with. */
    public abstract int getMinApkVersion();

    /** The interface over the service's binder; null for a null binder. */
    protected abstract IInterface createServiceInterface(IBinder binder);
}
