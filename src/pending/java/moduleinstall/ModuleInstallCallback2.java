/*
 * Handles the install result for one module-install request. It keeps any response in the shared
 * reference and completes the caller's task from the status. When the status failed, or the
 * response's zaa() flag is set, it asks the client's AuthCredentialFactory to unregister the
 * status listener. That unregister takes two steps on the factory: a submit with a fresh task
 * source, then a handler message carrying an UnregisterListenerTask.
 */
package moduleinstall;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import internal.AuthCredentialFactory;
import app.api.internal.ListenerHolder;
import internal.ListenerRequest;
import app.api.internal.StatusCompleter;
import app.api.internal.UnregisterListenerTask;
import listeners.Listener;
import app.tasks.TaskCompletionSource;
import com.google.android.gms.common.internal.Preconditions;

public final class ModuleInstallCallback2 extends ModuleCallbacksAdapter {
    public final ModuleInstallApiClient client;
    public final AtomicReference responseRef;
    public final TaskCompletionSource taskSource;
    public final Listener listener;
    public ModuleInstallCallback2(ModuleInstallApiClient client, AtomicReference atomicReference, TaskCompletionSource taskCompletionSource, Listener listener) {
        this.client = client;
        this.responseRef = atomicReference;
        this.taskSource = taskCompletionSource;
        this.listener = listener;
    }

    @Override
    public final void onModuleInstallResult(Status status, @Nullable ModuleInstallResponse moduleInstallResponse) {
        com.google.android.gms.common.api.u3007Ooo api = this.client;
        AtomicReference atomicReference = this.responseRef;
        TaskCompletionSource taskCompletionSource = this.taskSource;
        Listener listener = this.listener;
        // Only a non-null response replaces the stored one, so a null reply leaves the reference's
        // current value in place.
        if (moduleInstallResponse != null) {
            atomicReference.set(moduleInstallResponse);
        }
        // The caller's task is completed from the status, with a null result, before any listener
        // work, whichever branch follows.
        StatusCompleter.completeWithStatus(status, null, taskCompletionSource);
        // Example: success with a null response returns here and leaves the listener registered,
        // while a failed status, or success with zaa() true, falls through to the unregister.
        if (status.isSuccess() && (moduleInstallResponse == null || !moduleInstallResponse.zaa())) {
            return;
        }
        String simpleName = Listener.class.getSimpleName();
        Preconditions.checkNotNull(listener, "Listener must not be null");
        Preconditions.checkNotEmpty(simpleName, "Listener type must not be empty");
        // The key identifies the listener by its instance and by the simple class name of
        // Listener.
        ListenerHolder.ListenerKey<?> listenerKey = new ListenerHolder.ListenerKey<>(listener, simpleName);
        api.getClass();
        AuthCredentialFactory authCredentialFactory = api.L丨1丨1丨I;
        authCredentialFactory.getClass();
        TaskCompletionSource taskCompletionSource2 = new TaskCompletionSource();
        authCredentialFactory.submit(taskCompletionSource2, 27306, api);
        // Post an unregister request for the listener to the manager's handler.
        UnregisterListenerTask task = new UnregisterListenerTask(listenerKey, taskCompletionSource2);
        AtomicInteger atomicInteger = authCredentialFactory.requestCounter;
        // The request records the factory counter's value at the moment the message is built.
        ListenerRequest request = new ListenerRequest(task, atomicInteger.get(), api);
        Handler handler = authCredentialFactory.handler;
        handler.sendMessage(handler.obtainMessage(13, request));
        taskCompletionSource2.getTask();
    }
}
