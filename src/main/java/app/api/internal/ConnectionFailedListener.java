package app.api.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the result of a failed connection.
 */
public interface ConnectionFailedListener {

    /**
     * Called when a connection fails.
     *
     * @param connectionResult A {@link ConnectionResult} describing the failure.
     */
    void onConnectionFailed(@NonNull ConnectionResult connectionResult);

}
