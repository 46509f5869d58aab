/*
 * Receives incoming Binder transactions for the split-install callback interface and turns each
 * one into a listener call or the completion of a pending task. onTransact checks the interface
 * token, then switches on the transaction code. Each case reads its arguments from the parcel in
 * wire order, session id first when present and then a Bundle or a Bundle list, before acting.
 * Codes 2, 4 and 7 go to listener methods. The others cast this object to
 * BaseSplitInstallCallback, detach its TaskCompletionSource from the client and log; code 5 also
 * sets a parsed session result and code 6 fails the source with an error code.
 */
package app.split.ingest;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.tasks.TaskCompletionSource;
import com.google.android.play.core.splitinstall.SplitInstallException;
import splitinstall.internal.BaseSplitInstallCallback;
import splitinstall.internal.SessionStateParser;
import splitinstall.internal.SplitInstallInternal;

import java.util.ArrayList;

public class SplitInstallCallbackStub extends Binder implements IInterface {

    /**
     * attachInterface registers this object as the local implementation for the descriptor, so an
     * in-process queryLocalInterface with the same string returns this object directly instead of
     * a proxy.
     */
    public SplitInstallCallbackStub() {
        this.attachInterface(this, "com.google.android.play.core.splitinstall.protocol.ISplitInstallServiceCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 16777215 is IBinder.LAST_CALL_TRANSACTION. Codes above it go to Binder's own handling,
        // and if that declines they fall through to the switch, which returns false. Codes up to
        // it must carry the matching interface token, and enforceInterface throws
        // SecurityException when they do not.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        Bundle bundle;
        int sessionId;

        // This cast runs before any code is examined, so an instance that is not an
        // AbstractStatusListener throws ClassCastException on every user transaction.
        SplitStatusListener listener = (AbstractStatusListener) this;

        switch (code) {
            case 2: // onStatusUpdate
                sessionId = data.readInt();
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                listener.onStatusUpdate(sessionId, bundle);
                return true;

            case 3: // onCompleteInstall
                sessionId = data.readInt();
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                // The bundle is read only to move past it in the parcel; only the session id
                // reaches the log.
                BaseSplitInstallCallback<Integer> baseCb = (BaseSplitInstallCallback<Integer>) listener;
                baseCb.manager.client.detachTask(baseCb.callback);
                SplitInstallInternal.logger.logInfo("onCompleteInstall(%d)", sessionId);
                return true;

            case 4: // onStatusBundle
                sessionId = data.readInt();
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                listener.onStatusBundle(sessionId, bundle);
                return true;

            case 5: // onGetSession
                sessionId = data.readInt();
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Integer> sessionCb = (BaseSplitInstallCallback<Integer>) listener;
                sessionCb.manager.client.detachTask(sessionCb.callback);
                SplitInstallInternal.logger.logInfo("onGetSession(%d)", sessionId);
                // The task result is the session state parsed from the bundle, and it is set only
                // after the source has been detached from the client.
                sessionCb.callback.trySetResult(SessionStateParser.fromBundle(bundle));
                return true;

            case 6: // onError
                // onError carries no session id, so only the bundle is read.
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Integer> errorCb = (BaseSplitInstallCallback<Integer>) listener;
                SplitInstallServiceClient client = errorCb.manager.client;
                TaskCompletionSource source = errorCb.callback;
                client.detachTask(source);
                // Bundle.getInt returns 0 when the key is absent, so a bundle without "error_code"
                // produces SplitInstallException(0).
                int errorCode = bundle.getInt("error_code");
                SplitInstallInternal.logger.logError("onError(%d)", errorCode);
                source.trySetException(new SplitInstallException(errorCode));
                return true;

            case 7: // onModuleNames
                // createTypedArrayList reads a length prefix followed by that many Bundles; a
                // negative length yields null, which is passed to the listener as is.
                ArrayList moduleNames = data.createTypedArrayList(Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                listener.onModuleNames(moduleNames);
                return true;

            // In cases 8 to 13 the bundle is read only to consume the parcel, its contents are
            // never examined, and only the event name is logged.
            case 8: // onDeferredUninstall
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> deferredUninstallCb = (BaseSplitInstallCallback<Void>) listener;
                deferredUninstallCb.manager.client.detachTask(deferredUninstallCb.callback);
                SplitInstallInternal.logger.logInfo("onDeferredUninstall");
                return true;

            case 9: // onDeferredInstall
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> deferredInstallCb = (BaseSplitInstallCallback<Void>) listener;
                deferredInstallCb.manager.client.detachTask(deferredInstallCb.callback);
                SplitInstallInternal.logger.logInfo("onDeferredInstall");
                return true;

            case 10: // onGetSplitsForAppUpdate
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> splitsUpdateCb = (BaseSplitInstallCallback<Void>) listener;
                splitsUpdateCb.manager.client.detachTask(splitsUpdateCb.callback);
                SplitInstallInternal.logger.logInfo("onGetSplitsForAppUpdate");
                return true;

            case 11: // onCompleteInstallForAppUpdate
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> completeUpdateCb = (BaseSplitInstallCallback<Void>) listener;
                completeUpdateCb.manager.client.detachTask(completeUpdateCb.callback);
                SplitInstallInternal.logger.logInfo("onCompleteInstallForAppUpdate");
                return true;

            case 12: // onDeferredLanguageInstall
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> langInstallCb = (BaseSplitInstallCallback<Void>) listener;
                langInstallCb.manager.client.detachTask(langInstallCb.callback);
                SplitInstallInternal.logger.logInfo("onDeferredLanguageInstall");
                return true;

            case 13: // onDeferredLanguageUninstall
                bundle = AutoConnectEvent.readTypedParcelable(data, Bundle.CREATOR);
                AutoConnectEvent.finishRead(data);
                BaseSplitInstallCallback<Void> langUninstallCb = (BaseSplitInstallCallback<Void>) listener;
                langUninstallCb.manager.client.detachTask(langUninstallCb.callback);
                SplitInstallInternal.logger.logInfo("onDeferredLanguageUninstall");
                return true;

            // An unknown code that passed the interface check returns false, which tells the
            // Binder framework the transaction was not handled.
            default:
                return false;
        }
    }
}
