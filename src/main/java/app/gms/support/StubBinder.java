/*
 * Server side of a Binder interface: attaching itself under the descriptor lets
 * queryLocalInterface return this object in-process. Incoming calls go through onTransact to
 * dispatchTransaction, which subclasses override to decode each code.
 */
package app.gms.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class StubBinder
  extends Binder
  implements IInterface
{
  public StubBinder(final String descriptor) {
    attachInterface(this, descriptor);
  }
  @Override
  public final IBinder asBinder() {
    return this;
  }
  public boolean dispatchTransaction(int code, Parcel parcel, Parcel reply) throws RemoteException {
    throw null;
  }
  @Override
  public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are system transactions that Binder may handle first;
    // unhandled ones still reach dispatchTransaction. Lower codes must carry this descriptor's
    // token, or enforceInterface throws.
    if (code > 16777215) {
      if (super.onTransact(code, parcel, reply, flags)) {
        return true;
      }
    }
    else {
      parcel.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransaction(code, parcel, reply);
  }
}
