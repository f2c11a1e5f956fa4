/*
 * Client side of a Binder interface: obtainParcel starts a request stamped with the interface
 * token, and transact sends it under a call code, waits for the reply, rethrows any exception the
 * reply carries and recycles both parcels, so a data parcel must not be used after transact.
 */
package app.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {

  private final IBinder binder;

  private final String descriptor;

  protected ServiceProxy( IBinder binder, String descriptor ) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected final Parcel obtainParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken( descriptor );
    return data;
  }

  protected final void transact( int code, Parcel data ) throws RemoteException {
    Parcel reply = Parcel.obtain();

    try {
      binder.transact( code, data, reply, 0 );
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
