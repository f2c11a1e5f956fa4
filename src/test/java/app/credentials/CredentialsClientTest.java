/*
 * Exercises CredentialsClient with Robolectric: the extras it sends, how it wraps a service
 * binder, and a round trip through CredentialsServiceProxy into a ServiceStub. Each client is
 * built on the main looper with fresh ClientSettings and no listeners. EchoStub records what each
 * call carried, so the tests can see whether a call arrived.
 */
package app.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import authoptions.CredentialsOptions;
import authoptions.CredentialsOptionsBuilder;
import clientbase.ClientSettings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The credentials client, its service proxy and a service stub. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsClientTest {

    /**
     * Must match the descriptor CredentialsServiceProxy uses, or the stub refuses the proxy's
     * calls.
     */
    private static final String DESCRIPTOR =
        "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

    private static CredentialsClient client(CredentialsOptions options) {
        return new CredentialsClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
            new ClientSettings(), options, null, null);
    }

    /** A service that records the string argument of each call. */
    private static final class EchoStub extends ServiceStub {
        String received;

        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Stores the code and the string as "code:string", for example 7:hello, and writes a
            // no-exception header into the reply.
            received = code + ":" + data.readString();
            reply.writeNoException();
            return true;
        }
    }

    /** The request carries the scopes; a service binder is wrapped in the proxy. */
    @Test
    public void clientSendsScopesAndWrapsServiceBinder() {
        CredentialsClient client = client(null);
        // Null options still give the two credential scopes, in their own order.
        assertEquals(CredentialScopes.create(),
            client.getServiceRequestExtras().getStringArrayList("scopes"));

        Binder remote = new Binder();
        CredentialsServiceProxy proxy = (CredentialsServiceProxy) client.createServiceInterface(remote);
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void givenOptionsKeepTheirScopesBeforeTheCredentialScopes() {
        CredentialsOptions options =
            new CredentialsOptionsBuilder().withScopes(List.of("games", "email")).build();
        // The given scopes come first; the repeated email is kept once, so profile is the only
        // scope added.
        assertEquals(List.of("games", "email", "profile"),
            client(options).getServiceRequestExtras().getStringArrayList("scopes"));
    }

    @Test
    public void nullBinderStaysNullAndLocalProxyIsReused() {
        CredentialsClient client = client(CredentialsOptions.DEFAULT);
        // A null binder gives no interface, rather than a proxy around null.
        assertNull(client.createServiceInterface(null));

        Binder local = new Binder();
        CredentialsServiceProxy inProcess = new CredentialsServiceProxy(local);
        // A binder carrying a local interface under the right descriptor hands back that same
        // object, with no new proxy.
        local.attachInterface(inProcess, DESCRIPTOR);
        assertSame(inProcess, client.createServiceInterface(local));

        Binder other = new Binder();
        other.attachInterface(inProcess, "some.other.Service");
        // Under another descriptor the local object is not used, so a new proxy is made.
        assertNotSame(inProcess, client.createServiceInterface(other));
    }

    @Test
    public void stubAnswersItsProxyAndRefusesAnotherToken() throws RemoteException {
        EchoStub stub = new EchoStub();
        CredentialsServiceProxy proxy = new CredentialsServiceProxy(stub);
        Parcel data = proxy.obtainParcel();
        data.writeString("hello");
        proxy.transact(7, data);
        assertEquals("7:hello", stub.received);

        // Same binder with the wrong descriptor: the stub throws SecurityException without
        // dispatching, so received still holds the first call.
        ServiceProxy stranger = new ServiceProxy(stub, "some.other.Service") {};
        Parcel wrong = stranger.obtainParcel();
        wrong.writeString("intruder");
        assertThrows(SecurityException.class, () -> stranger.transact(8, wrong));
        assertEquals("7:hello", stub.received);
    }
}
