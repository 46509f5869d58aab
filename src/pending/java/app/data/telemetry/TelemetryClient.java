/*
 * Client that sends TelemetryData to the telemetry service. A static API descriptor pairs
 * TelemetryClientFactory with a client key, and the constructor registers against it with default
 * settings. sendTelemetry wraps a TelemetryUploadOp in a task call and returns the resulting
 * DetachEvent.
 */
package app.data.telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Oo;
import com.google.android.gms.common.internal.Ou300780Oo0O;
import com.google.android.gms.common.internal.TelemetryData;

import app.api.internal.TaskApiCall;
import app.gms.support.TelemetryFeatures;
import app.tasks.DetachEvent;

public final class TelemetryClient extends com.google.android.gms.common.api.u3007Ooo implements Ou300780Oo0O {
    /**
     * Built once when the class loads; TelemetryUploadOp also reads it.
     */
    public static final com.google.android.gms.common.api.O8u3007oO8u300788 TELEMETRY_API;
    public static final int NO_FLAGS = 0;

    static {
        final com.google.android.gms.common.api.O8u3007oO8u300788.Oo0 clientKey =
                new com.google.android.gms.common.api.O8u3007oO8u300788.Oo0<>();
        final TelemetryClientFactory telemetryClientFactory = new TelemetryClientFactory();
        TELEMETRY_API = new com.google.android.gms.common.api.O8u3007oO8u300788<>("ClientTelemetry.API",
                telemetryClientFactory, clientKey);
    }

    public TelemetryClient(final Context context, final Oo options) {
        super(context, TelemetryClient.TELEMETRY_API, options,
                com.google.android.gms.common.api.u3007Ooo.O8u3007oO8u300788.DEFAULT_SETTINGS);
    }

    public final DetachEvent<Void> sendTelemetry(final TelemetryData telemetryData) {
        final TaskApiCall.Builder builder = new TaskApiCall.Builder<>();
        // Lists telemetryFeature as the call's only feature and turns autoResolve off.
        builder.features = new Feature[]{TelemetryFeatures.telemetryFeature};
        builder.autoResolve = false;
        // The upload op carries the data and makes the binder call when the task call runs.
        builder.executor = new TelemetryUploadOp(telemetryData);
        return ILil(2, builder.build());
    }
}
