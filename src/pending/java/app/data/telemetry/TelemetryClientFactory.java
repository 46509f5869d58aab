/*
 * Creates TelemetryClientImpl instances for TELEMETRY_API, passing the context, looper, settings,
 * callbacks and listener straight through.
 */
package app.data.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.Oo;

import app.api.internal.ConnectionCallbacks;
import app.api.internal.ConnectionFailedListener;

/**
 * Supplied to the API descriptor in TelemetryClient's static block.
 */
public final class TelemetryClientFactory extends com.google.android.gms.common.api.O8u3007oO8u300788.O8u3007oO8u300788_2 {
    @Override
    public final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO ILil(
            final Context context,
            final Looper looper,
            final com.google.android.gms.common.internal.u3007O8 settings,
            final com.google.android.gms.common.api.O8u3007oO8u300788.u3007O8 apiOptions,
            final ConnectionCallbacks connectionCallbacks,
            final ConnectionFailedListener connectionFailedListener) {
        // Options of any type other than Oo make this cast throw ClassCastException.
        final Oo options = (Oo) apiOptions;
        return new TelemetryClientImpl(context, looper, settings, options, connectionCallbacks, connectionFailedListener);
    }
}
