package app.credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {

  protected ServiceStub( String descriptor ) {
    attachInterface( this, descriptor );
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Subclasses override this; the base version throws for every code.
   */
  protected boolean dispatchTransaction( int code, Parcel data, Parcel reply, int flags ) {
    throw null;
  }

  @Override
  public final boolean onTransact( int code, Parcel data, Parcel reply, int flags )
    throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are Binder system transactions and go to Binder first; ordinary codes
    // must carry this descriptor's interface token.
    if ( code > IBinder.LAST_CALL_TRANSACTION ) {
      if ( super.onTransact( code, data, reply, flags ) ) {
        return true;
      }
    } else {
      data.enforceInterface( getInterfaceDescriptor() );
    }

    return dispatchTransaction( code, data, reply, flags );
  }
}
