/*
 * Performs one of three actions chosen by actionId, with first and second as untyped arguments.
 * The actions are: run a success continuation and chain its returned task; remove installed splits
 * from CyneNexState storage; or store a provider on a MessageExtra. Each branch casts first and
 * second to the types it expects, so a mismatched pair throws ClassCastException when run.
 */
package app.tasks;

import android.util.Log;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import component.ApiKey;
import component.ChatState;
import provision.MessageContent;
import provision.MessageExtra;
import cynenex.CyneNexState;

/**
 * @class 运行给定动作的Runnable包装
 */
public final class ActionRunnable implements Runnable {
    public final static int ACTION_CONTINUATION_LISTENER = 0;
    public final static int ACTION_FS_CLEAN_UP = 1;
    public final static int ACTION_SET_PROVIDER = 2;

    public final int actionId;
    public final Object first;
    public final Object second;


    public ActionRunnable(int actionId, Object first, Object second) {
        this.actionId = actionId;
        this.first = first;
        this.second = second;
    }

    /**
     * The arguments are stored crosswise, provider in first and pending in second, which matches
     * the casts in the default branch.
     */
    public ActionRunnable(MessageExtra pending, ApiKey provider) {
        actionId = ACTION_SET_PROVIDER;
        second = pending;
        first = provider;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case ACTION_CONTINUATION_LISTENER:
                final TaskContinuationListener continuationListener = (TaskContinuationListener) first;
                final DetachEvent task = (DetachEvent) second;

                DetachEvent result;

                try {
                    result = continuationListener.continuation.then(task.getResult());
                } catch (final RuntimeExecutionException e) {
                    // A RuntimeExecutionException is unwrapped when its cause is an Exception, so
                    // the listener gets the original failure; otherwise the wrapper itself is
                    // reported.
                    if (e.getCause() instanceof Exception) {
                        continuationListener.onFailure((Exception) e.getCause());
                    } else {
                        continuationListener.onFailure(e);
                    }
                    return;
                } catch (final CancellationException e) {
                    // A CancellationException cancels the derived task instead of failing it.
                    continuationListener.onCanceled();
                    return;
                } catch (final Exception e) {
                    continuationListener.onFailure(e);
                    return;
                }

                // A null task from the continuation is reported as a failure rather than
                // dereferenced.
                if (result == null) {
                    continuationListener.onFailure((new NullPointerException("Continuation returned null")));
                } else {
                    // The listener subscribes to all three outcomes on the direct executor, so the
                    // derived task settles on whichever thread completes the returned task.
                    result.addOnSuccessListener(TaskExecutors.DIRECT_EXECUTOR, continuationListener);
                    result.addOnFailureListener(TaskExecutors.DIRECT_EXECUTOR, continuationListener);
                    result.addOnCanceledListener(TaskExecutors.DIRECT_EXECUTOR, continuationListener);
                }
                break;
            case ACTION_FS_CLEAN_UP:
                try {
                    final CyneNexState cyneNexState = (CyneNexState) first;
                    final Set previousInstalledSplits = (Set) second;
                    final AtomicReference reference = CyneNexState.reference;
                    cyneNexState.remove(previousInstalledSplits);
                    break;
                } catch (final Exception e) {
                    Log.e("CyneNex", "Failed to remove from cynenex storage split that is already installed", e);
                    break;
                }
            default:
                final MessageExtra pending = (MessageExtra) second;
                final ApiKey provider = (ApiKey) first;

                // A provider can be set only once: any value other than MessageContent.UNSET means
                // an earlier call already stored one.
                if (pending.provider != MessageContent.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                } else {
                    final ChatState p;
                    synchronized (pending) {
                        p = pending.pending;
                        pending.pending = null;
                        pending.provider = provider;
                    }
                    // Dereferences the detached pending value, so a null one throws
                    // NullPointerException after the provider has already been stored.
                    p.getClass();
                }
                break;
        }

    }
}
