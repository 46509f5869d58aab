/*
 * Manages a bound connection to a remote service and the tasks that depend on it. Tasks go through
 * executeOrQueue, which runs them when a service is present, queues them while a bind is in
 * progress, and starts a bind otherwise. Tasks awaiting remote results are tracked in
 * attachedRemoteTasks under attachedRemoteTasksLock. Detaching and binder death both act on that
 * set, and follow-up work is posted to a handler thread shared by all clients with the same
 * service name.
 */
package app.split.ingest;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.internal.zzag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import splitinstall.internal.SingletonHolder;
import app.tasks.TaskCompletionSource;

public final class SplitInstallServiceClient {
    // One handler thread per service name, shared by all clients.
    public static final HashMap HANDLERS = new HashMap();

    /**
     * Set just before bindService is called and cleared if it returns false; while it is set, new
     * tasks are queued instead of run.
     */
    public boolean isBinding;

    /**
     * Tasks waiting for the connection; they are failed and cleared if bindService returns false.
     */
    public final ArrayList pendingTasks = new ArrayList();

    @Nullable public IInterface service;

    @Nullable
    public SplitServiceConnection serviceConnection;

    public final Intent serviceIntent;

    @GuardedBy("attachedRemoteTasksLock")
    public final HashSet attachedRemoteTasks = new HashSet();

    public final Object attachedRemoteTasksLock = new Object();

    public final Context context;
    public final PlayCoreLogger logger;
    public final BinderDeathRecipient deathRecipient = new BinderDeathRecipient(this);
    @GuardedBy("attachedRemoteTasksLock")
    public final AtomicInteger connectionCount = new AtomicInteger(0);

    public final String serviceName;
    public final WeakReference callbackRef;

    public SplitInstallServiceClient(Context context, PlayCoreLogger logger, String serviceName, Intent serviceIntent, SingletonHolder singletonHolder, @Nullable Action action) {
        this.context = context;
        this.logger = logger;
        this.serviceName = "SplitInstallService";
        this.serviceIntent = serviceIntent;
        this.callbackRef = new WeakReference(null);
    }

    // Runs the task at once when connected; otherwise queues it and starts binding if needed.
    public static void executeOrQueue(SplitInstallServiceClient client, SplitInstallTask task) {
        IInterface service = client.service;
        ArrayList pendingTasks = client.pendingTasks;
        PlayCoreLogger logger = client.logger;
        if (service == null && !client.isBinding) {
            logger.logInfo("Initiate binding to the service.");
            pendingTasks.add(task);
            SplitServiceConnection connection = client.serviceConnection = new SplitServiceConnection(client);
            client.isBinding = true;
            // Flag 1 is Context.BIND_AUTO_CREATE. The new task was already queued, so a failed
            // bind fails it together with any earlier queued tasks, each listener receiving a zzag
            // exception. Tasks without a listener are dropped silently.
            if (!client.context.bindService(client.serviceIntent, connection, 1)) {
                logger.logInfo("Failed to bind to the service.");
                client.isBinding = false;
                for (SplitInstallTask pending : (ArrayList<SplitInstallTask>) pendingTasks) {
                    zzag error = new zzag();
                    TaskCompletionSource listener = pending.listener;
                    if (listener != null) {
                        listener.trySetException(error);
                    }
                }
                pendingTasks.clear();
            }
            return;
        }
        if (client.isBinding) {
            logger.logInfo("Waiting to bind to the service.");
            pendingTasks.add(task);
            return;
        }
        // Reached only when a service is present and no bind is in progress, so the task runs on
        // the caller's thread.
        task.run();
    }

    /**
     * Stops tracking the task under the lock, then posts a DetachRunnable for this client to the
     * shared handler thread.
     */
    public final void detachRemoteTask(TaskCompletionSource task) {
        synchronized (attachedRemoteTasksLock) {
            attachedRemoteTasks.remove(task);
        }
        DetachRunnable runnable = new DetachRunnable(this);
        getHandler().post(runnable);
    }

    /**
     * Creates the HandlerThread lazily, at priority 10, on the first request for a service name,
     * and reuses it afterwards. Locking on the static map makes concurrent callers receive the
     * same Handler.
     */
    public final Handler getHandler() {
        HashMap handlers = HANDLERS;
        synchronized (handlers) {
            if (!handlers.containsKey(serviceName)) {
                HandlerThread thread = new HandlerThread(serviceName, 10);
                thread.start();
                handlers.put(serviceName, new Handler(thread.getLooper()));
            }
            return (Handler) handlers.get(serviceName);
        }
    }

    @GuardedBy("attachedRemoteTasksLock")
    public final void failAttachedRemoteTasks() {
        HashSet tasks = attachedRemoteTasks;
        for (TaskCompletionSource task : (HashSet<TaskCompletionSource>) tasks) {
            task.trySetException(new RemoteException(String.valueOf(serviceName).concat(" : Binder has died.")));
        }
        tasks.clear();
    }
}
