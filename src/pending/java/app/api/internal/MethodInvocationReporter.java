/*
 * Reports telemetry for one finished API call. When the task completes, onComplete checks the
 * manager's permission and the root telemetry settings, finds the client connection for the stored
 * key, and derives status and connection-result codes from the outcome. It then measures the
 * duration if timing is enabled and posts a MethodInvocation wrapped in a TelemetryMessage to the
 * manager's handler as message 18. getTelemetryConfig decides per connection whether a method key
 * may be logged, using an allowlist, a disallowlist and a logging cap.
 */
package app.api.internal;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import app.tasks.DetachEvent;
import app.tasks.OnCompleteListener;

public final class MethodInvocationReporter implements OnCompleteListener {
    public final AuthCredentialFactory owner;
    public final int methodKey;
    public final ApiKey clientKey;
    public final long startMillis;
    public final long elapsedRealtimeStart;

    /**
     * @param startMillis start time in {@link System#currentTimeMillis} units
     * @param elapsedRealtimeStart start time in {@link SystemClock#elapsedRealtime()}
     */
    @VisibleForTesting
    public MethodInvocationReporter(AuthCredentialFactory googleApiManager, int methodKey, ApiKey clientKey,
            long startMillis, long elapsedRealtimeStart) {
        this.owner = googleApiManager;
        this.methodKey = methodKey;
        this.clientKey = clientKey;
        this.startMillis = startMillis;
        this.elapsedRealtimeStart = elapsedRealtimeStart;
    }

    @Nullable
    public static ConnectionTelemetryConfiguration getTelemetryConfig(ClientConnection clientConnection,
            com.google.android.gms.common.internal.u3007Ooo client, int methodKey) {
        // A missing connection config, or one with method telemetry off, blocks logging for this
        // client.
        ConnectionTelemetryConfiguration configuration = client.getTelemetryConfiguration();
        if (configuration == null || !configuration.getMethodInvocationTelemetryEnabled()) {
            return null;
        }
        boolean contains = false;
        // An allowlist takes precedence, and the disallowlist is then never consulted: the key
        // must appear in it, so allowlist {4, 7} with methodKey 5 returns null, and an empty
        // allowlist blocks every key.
        if (configuration.getMethodInvocationMethodKeyAllowlist() != null) {
            for (int key : configuration.getMethodInvocationMethodKeyAllowlist()) {
                if (key == methodKey) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return null;
            }
        } else if (configuration.getMethodInvocationMethodKeyDisallowlist() != null) {
            int index = 0;
            while (true) {
                if (index >= configuration.getMethodInvocationMethodKeyDisallowlist().length) {
                    break;
                } else if (configuration.getMethodInvocationMethodKeyDisallowlist()[index] == methodKey) {
                    contains = true;
                    break;
                } else {
                    index++;
                }
            }
            if (contains) {
                return null;
            }
        }
        // Cap check: with a limit of 10, a methodInvocationCount of 10 returns null, while 9 still
        // returns the config.
        if (clientConnection.methodInvocationCount < configuration.getMaxMethodInvocationsLogged()) {
            return configuration;
        }
        return null;
    }

    @Override
    @WorkerThread
    public final void onComplete(@NonNull DetachEvent detachEvent) {
        AuthCredentialFactory manager = this.owner;
        // Nothing is reported unless the manager allows telemetry; a root config that exists but
        // turns method telemetry off also stops here.
        if (manager.shouldReportTelemetry()) {
            RootTelemetryConfiguration config = com.google.android.gms.common.internal.oo0u3007OOu3007O8.getInstance().getConfig();
            // A missing root config does not block reporting; fixed defaults are used further
            // down.
            if (config == null || config.getMethodInvocationTelemetryEnabled()) {
                ClientConnection clientConnection = (ClientConnection) manager.clientConnections.get(this.clientKey);
                if (clientConnection != null) {
                    com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client = clientConnection.client;
                    // Only u3007Ooo clients provide the service id and per-connection telemetry
                    // config, so other clients are skipped.
                    if (client instanceof com.google.android.gms.common.internal.u3007Ooo) {
                        com.google.android.gms.common.internal.u3007Ooo convertClient = (com.google.android.gms.common.internal.u3007Ooo) client;
                        long startTime = this.startMillis;
                        // A start time of 0 or less means no timing was captured, which disables
                        // timing below.
                        boolean hasStartTime = startTime > 0;
                        int gCoreServiceId = convertClient.getGCoreServiceId();
                        boolean timingEnabled;
                        int batchPeriodMillis;
                        int maxMethodInvocationsInBatch;
                        int version;
                        if (config != null) {
                            // The root config supplies batch period, batch size and version;
                            // timing needs both the root flag and a start time.
                            timingEnabled = config.getMethodTimingTelemetryEnabled() & hasStartTime;
                            batchPeriodMillis = config.getBatchPeriodMillis();
                            maxMethodInvocationsInBatch = config.getMaxMethodInvocationsInBatch();
                            version = config.getVersion();
                            // When 丨lL is non-null and the client is not connecting, the
                            // connection's config overrides timing and batch size. A null result
                            // from getTelemetryConfig drops the report.
                            if (convertClient.丨lL != null && !convertClient.isConnecting()) {
                                ConnectionTelemetryConfiguration telemetryConfig = getTelemetryConfig(clientConnection, convertClient, this.methodKey);
                                if (telemetryConfig == null) {
                                    return;
                                }
                                timingEnabled = telemetryConfig.getMethodTimingTelemetryEnabled() && hasStartTime;
                                maxMethodInvocationsInBatch = telemetryConfig.getMaxMethodInvocationsLogged();
                            }
                        } else {
                            // Without a root config, fixed defaults apply: a 5000 ms batch period,
                            // 100 invocations per batch and version 0, with timing on whenever a
                            // start time exists.
                            timingEnabled = hasStartTime;
                            batchPeriodMillis = 5000;
                            maxMethodInvocationsInBatch = 100;
                            version = 0;
                        }
                        int connectionResultCode;
                        int statusCode;
                        // Outcome codes are as follows. Success gives 0 and 0; cancellation gives
                        // status 100 and connection code -1. An ApiException gives its status code
                        // and its connection result's error code, or -1. Any other exception gives
                        // 101 and -1.
                        if (detachEvent.isSuccessful()) {
                            connectionResultCode = 0;
                            statusCode = 0;
                        } else if (detachEvent.isCanceled()) {
                            statusCode = 100;
                            connectionResultCode = -1;
                        } else {
                            Exception exception = detachEvent.getException();
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException) exception).getStatus();
                                statusCode = status.getStatusCode();
                                ConnectionResult connectionResult = status.getConnectionResult();
                                if (connectionResult != null) {
                                    connectionResultCode = connectionResult.getErrorCode();
                                } else {
                                    connectionResultCode = -1;
                                }
                            } else {
                                statusCode = 101;
                                connectionResultCode = -1;
                            }
                        }
                        long endTime;
                        int durationMillis;
                        if (timingEnabled) {
                            // The wall-clock end time pairs with startMillis, while the duration
                            // uses elapsedRealtime, which does not jump when the clock is changed;
                            // a start of 1000 and a current value of 1250 give 250 ms.
                            endTime = System.currentTimeMillis();
                            durationMillis = (int) (SystemClock.elapsedRealtime() - this.elapsedRealtimeStart);
                        } else {
                            // With timing off, start and end are sent as 0 and the duration as -1,
                            // so no partial timing goes out.
                            durationMillis = -1;
                            startTime = 0L;
                            endTime = 0L;
                        }
                        MethodInvocation invocation = new MethodInvocation(this.methodKey, statusCode, connectionResultCode,
                                startTime, endTime, null, null, gCoreServiceId, durationMillis);
                        Handler handler = manager.handler;
                        // Message 18 carries the invocation with its version and batching limits;
                        // it is processed on the handler's thread, not in this completion
                        // callback.
                        handler.sendMessage(handler.obtainMessage(18, new TelemetryMessage(invocation, version, batchPeriodMillis, maxMethodInvocationsInBatch)));
                    }
                }
            }
        }
    }
}
