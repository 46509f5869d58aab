/*
 * Receives the sign-in client's connection events and routes them to the ApiConnectionHandler
 * stored in client. Failures go to its dispatchResult, and sign-in responses are posted to the
 * handler as a SignInResponseTask. A successful connection starts sign-in through dispatcher, and
 * suspensions go to the matching ClientConnection. client and dispatcher are assigned after
 * construction, so both must be set before these callbacks fire.
 */
package app.api.internal;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

import app.signin.ResultDispatcher;
import app.signin.SignIn;
import app.signin.internal.SignInCallbacks;

/**
 * Connection callbacks for the sign-in client. Forwards connection events to the owning
 * {@link ApiConnectionHandler}.
 */
public final class SignInConnectionHandler extends SignInCallbacks
        implements com.google.android.gms.common.api.u3007O8.O8u3007oO8u300788,
        com.google.android.gms.common.api.u3007O8.u3007Ooo {
    public static final com.google.android.gms.common.api.O8u3007oO8u300788.O8u3007oO8u300788_2 DEFAULT_CALLBACK_FACTORY =
            SignIn.CLIENT_BUILDER;

    public final Context context;
    public final Handler handler;
    public final com.google.android.gms.common.api.O8u3007oO8u300788.O8u3007oO8u300788_2 callbacks;
    public final Set requiredScopes;
    public final com.google.android.gms.common.internal.u3007O8 clientSettings;

    public ClientInstance client;
    public ResultDispatcher dispatcher;

    @WorkerThread
    public SignInConnectionHandler(Context context, Handler handler, @NonNull
            com.google.android.gms.common.internal.u3007O8 clientSettings) {
        this.context = context;
        this.handler = handler;
        // Checks for null explicitly, so a missing settings object fails here with a clear message
        // instead of at getRequiredScopes.
        if (clientSettings == null) {
            throw new NullPointerException("ClientSettings must not be null");
        }
        this.clientSettings = clientSettings;
        this.requiredScopes = clientSettings.getRequiredScopes();
        this.callbacks = DEFAULT_CALLBACK_FACTORY;
    }

    @Override
    @WorkerThread
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        ApiConnectionHandler owner = (ApiConnectionHandler) client;
        owner.dispatchResult(connectionResult);
    }

    @Override
    @BinderThread
    public final void onSignInResponse(zak result) {
        // The response arrives on a binder thread, so the work is moved onto the handler's thread.
        handler.post(new SignInResponseTask(this, result));
    }

    @Override
    @WorkerThread
    public final void onConnected() {
        dispatcher.signIn(this);
    }

    @Override
    @WorkerThread
    public final void onConnectionSuspended(int cause) {
        ApiConnectionHandler remoteService = (ApiConnectionHandler) client;
        // Looks up the connection the owner keeps for this handler's key. If none is registered,
        // the suspension is dropped.
        ClientConnection owner = (ClientConnection) remoteService.owner.connections.get(remoteService.key);
        if(owner != null) {
            // While sign-in is still pending, the connection is failed with code 17 instead of
            // being suspended.
            if(owner.signInPending) {
                owner.failConnection(new ConnectionResult(17));
            } else {
                owner.onConnectionSuspended(cause);
            }
        }
    }
}
