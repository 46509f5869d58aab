/*
 * Declares a Binder interface with three calls, each taking a string and a callback object and
 * returning nothing, so any reply can only come through that callback; every call may throw
 * RemoteException.
 */
package app.split.ingest;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import splitinstall.internal.ListenerStub;
import splitinstall.internal.SessionCompletionCallback;
import splitinstall.internal.SessionStatesCallback;

public interface SplitInstallRemote extends IInterface {
    void cancelInstall(String str, int i, Bundle bundle, SessionCompletionCallback sessionCompletionCallback) throws RemoteException;

    /**
     * The list is a raw ArrayList, so this declaration fixes no element type.
     */
    void startInstallWithModules(String str, ArrayList arrayList, Bundle bundle, ListenerStub listenerStub) throws RemoteException;

    void getSessionState(String str, SessionStatesCallback sessionStatesCallback) throws RemoteException;
}
