/*
 * Wraps an IBinder with the client telemetry service interface descriptor, and TelemetryUploadOp
 * sends its requests through it.
 */
package app.data.telemetry;

import android.os.IBinder;

import app.gms.support.ServiceProxy;

public final class TelemetryServiceProxy extends ServiceProxy {
    public TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
