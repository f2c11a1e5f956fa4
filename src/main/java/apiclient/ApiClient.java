package apiclient;

/**
 * The listener types a service client is created with.
 */
public interface ApiClient {

    /** Told when the client is connected to its service. */
    interface ConnectedListener {
    }

    /** Told when the client fails to connect to its service. */
    interface ConnectionFailedListener {
    }
}
