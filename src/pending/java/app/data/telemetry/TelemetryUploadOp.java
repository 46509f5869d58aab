/*
 * Sends one TelemetryData to the remote telemetry service as a one-way binder transaction, then
 * completes the task with null. invoke casts the client and the result holder it receives, writes
 * the data into a request parcel from the service proxy and transacts it.
 */
package app.data.telemetry;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

import app.api.internal.RemoteCall;
import app.gms.support.ParcelWriter;
import app.tasks.TaskCompletionSource;

public final class TelemetryUploadOp implements RemoteCall {
    public final TelemetryData telemetryData;

    public TelemetryUploadOp(final TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void invoke(final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO remoteClient,
            final Object resultHolder) throws RemoteException {
        final com.google.android.gms.common.internal.u3007Ooo client = (TelemetryClientImpl) remoteClient;
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) resultHolder;
        // Reads the client API descriptor; the value itself is not used.
        final com.google.android.gms.common.api.O8u3007oO8u300788 api = TelemetryClient.TELEMETRY_API;
        final TelemetryServiceProxy telemetryServiceProxy = (TelemetryServiceProxy) client.getService();
        final TelemetryData telemetryData = this.telemetryData;
        final Parcel parcel = telemetryServiceProxy.newRequestParcel();
        ParcelWriter.writeParcelable(parcel, telemetryData);
        try {
            // Code 1 with flags 1 (IBinder.FLAG_ONEWAY) sends without waiting, so no reply parcel
            // is passed.
            telemetryServiceProxy.remote.transact(1, parcel, null, 1);
        } finally {
            // The parcel is recycled even when transact throws RemoteException; that exception
            // then propagates and the task result is left unset.
            parcel.recycle();
        }
        taskCompletionSource.setResult(null);
    }
}
