package clientbase;

/**
 * Settings a service client is created with; the credentials client passes them on unread.
 */
public final class ClientSettings {
}
