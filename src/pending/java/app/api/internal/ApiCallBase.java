package app.api.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

/**
 * Base for API calls that may declare required features and whether missing features are
 * resolved automatically.
 */
public abstract class ApiCallBase extends ApiResultCallback {

    public ApiCallBase(int methodKey) {
        super(methodKey);
    }


    /**
     * Consulted when the connection lacks a required feature, to decide whether to resolve it
     * instead of failing.
     */
    public abstract boolean shouldAutoResolve(ClientConnection clientConnection);

    /**
     * Null means the call needs no particular feature.
     */
    @Nullable
    public abstract Feature[] getRequiredFeatures(ClientConnection clientConnection);

}
