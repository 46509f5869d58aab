/*
 * Binder interface that receives status callbacks: an int code with a Bundle in two forms, and a
 * list of module names. Each call may throw RemoteException.
 */
package app.split.ingest;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface SplitStatusListener extends IInterface {
    void onStatusUpdate(int i, Bundle bundle) throws RemoteException;
    void onModuleNames(ArrayList arrayList) throws RemoteException;
    void onStatusBundle(int i, Bundle bundle) throws RemoteException;
}
