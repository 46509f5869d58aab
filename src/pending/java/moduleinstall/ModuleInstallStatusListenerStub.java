/*
 * Receives status updates from the remote module-install service over binder and passes each one
 * to a listener holder's executor. Only transaction code 1 is handled. It reads a
 * ModuleInstallStatusUpdate, checks that no data remains, wraps the update in an event, and runs a
 * CallbackRunnable for it on the holder's executor. Any other code returns false.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import app.api.internal.CallbackRunnable;
import app.api.internal.ListenerHolder;
import support.ActivityPage;
import app.gms.support.StubBinder;

public abstract class ModuleInstallStatusListenerStub extends StubBinder {
    public ModuleInstallStatusListenerStub() {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallStatusListener");
    }

    @Override // app.gms.support.StubBinder
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (i == 1) {
            ModuleInstallStatusUpdate moduleInstallStatusUpdate = (ModuleInstallStatusUpdate) ActivityPage.readParcelable(parcel, ModuleInstallStatusUpdate.CREATOR);
            ActivityPage.enforceNoDataAvail(parcel);
            // Because of this cast, every concrete subclass must be
            // ModuleInstallStatusListenerAdapter, or a code-1 transaction throws
            // ClassCastException.
            ModuleInstallStatusListenerAdapter moduleInstallStatusListenerAdapter = (ModuleInstallStatusListenerAdapter) this;
            ModuleInstallStatusUpdateEvent moduleInstallStatusUpdateEvent = new ModuleInstallStatusUpdateEvent(moduleInstallStatusUpdate);
            ListenerHolder listenerHolder = moduleInstallStatusListenerAdapter.listener;
            listenerHolder.getClass();
            CallbackRunnable callbackRunnable = new CallbackRunnable(listenerHolder, moduleInstallStatusUpdateEvent);
            listenerHolder.executor.execute(callbackRunnable);
            return true;
        }
        return false;
    }
}
