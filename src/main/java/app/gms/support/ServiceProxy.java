/*
 * Client side of a Binder interface, wrapping a remote IBinder and its descriptor. Take a parcel
 * from newRequestParcel, which already carries the interface token, write the arguments, then pass
 * it to transact.
 */
package app.gms.support;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy
  implements IInterface
{
  public final IBinder impl;

  public final String descriptor;

  public ServiceProxy(final IBinder impl, final String descriptor) {
    this.impl = impl;
    this.descriptor = descriptor;
  }
  @Override
  public final IBinder asBinder() {
    return impl;
  }
  public final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }
  /**
   * Any exception the remote side wrote into the reply is rethrown here. Both parcels are recycled
   * even on failure, so the request parcel must not be touched afterwards.
   */
  public final void transact(Parcel parcel, int transaction) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      impl.transact(transaction, parcel, reply, 0);
      reply.readException();
    } finally {
      parcel.recycle();
      reply.recycle();
    }
  }
}
