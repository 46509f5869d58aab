package app.split.ingest;

public final class UnbindTask extends SplitInstallTask {

    public final SplitInstallServiceClient connection;

    public UnbindTask(SplitInstallServiceClient client) {
        this.connection = client;
    }

    @Override
    public final void execute() {
        // Ensure that when we are closing the connection it is being done so synchronously
        synchronized (connection.attachedRemoteTasksLock) {
            // Close the connection only when no method calls are waiting for response
            if (connection.connectionCount.get() <= 0 || connection.connectionCount.decrementAndGet() <= 0) {
                if (connection.service != null) {
                    connection.logger.logInfo("Unbind from service.");
                    // The connection must be unbound before the fields are nulled, since
                    // unbindService needs the stored connection.
                    connection.context.unbindService(connection.serviceConnection);

                    connection.isBinding = false;
                    connection.service = null;
                    connection.serviceConnection = null;
                }

                // Runs even when no service was bound so waiting callers are still notified.
                connection.onBinderDied();
            } else {
                connection.logger.logInfo("Leaving the connection open for other ongoing calls.");
            }
        }
    }
}
