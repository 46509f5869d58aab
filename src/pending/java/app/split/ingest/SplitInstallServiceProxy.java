package app.split.ingest;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import splitinstall.internal.ListenerStub;
import splitinstall.internal.SessionCompletionCallback;
import splitinstall.internal.SessionStatesCallback;

public final class SplitInstallServiceProxy implements SplitInstallRemote, IInterface {

    public final IBinder remote;

    public SplitInstallServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Sends transaction 4 with the package name, session id, a bundle-present marker, the bundle
     * and the callback binder.
     */
    @Override
    public final void cancelInstall(String packageName, int sessionId, Bundle configuration, SessionCompletionCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
        data.writeString(packageName);
        data.writeInt(sessionId);
        // Read only for its class initialisation; the value is unused
        int writeFlag = AutoConnectEvent.WRITE_FLAG;
        // Non-null marker for the bundle
        data.writeInt(1);
        // configuration must be non-null, because the present marker is always written as 1 and
        // writeToParcel is called on it.
        configuration.writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        try {
            // FLAG_ONEWAY makes transact return without waiting for the service; results arrive
            // later through the callback binder written above.
            remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws
            // RemoteException.
            data.recycle();
        }
    }

    /**
     * Sends transaction 2; writeTypedList writes a length and then each element, or -1 for a null
     * list.
     */
    @Override
    public final void startInstallWithModules(String packageName, ArrayList moduleNames, Bundle configuration, ListenerStub listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
        data.writeString(packageName);
        data.writeTypedList(moduleNames);
        // Read only for its class initialisation; the value is unused
        int writeFlag = AutoConnectEvent.WRITE_FLAG;
        // Non-null marker for the bundle
        data.writeInt(1);
        configuration.writeToParcel(data, 0);
        data.writeStrongBinder(listener);
        try {
            remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns the wrapped remote binder rather than this proxy, so linkToDeath and unlinkToDeath
     * act on the real connection.
     */
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Sends transaction 6; it has no bundle argument, so no present marker is written before the
     * callback.
     */
    @Override
    public final void getSessionState(String packageName, SessionStatesCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
        data.writeString(packageName);
        // Read only for its class initialisation; the value is unused
        int writeFlag = AutoConnectEvent.WRITE_FLAG;
        data.writeStrongBinder(callback);
        try {
            remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
