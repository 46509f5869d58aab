/*
 * Replaces the status and error code of a session snapshot and hands the result to the registry.
 * run copies every other field of the given session into a new SplitInstallSessionStateImpl and
 * then calls notifyStateUpdate on the registry.
 */
package splitinstall.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class StatusUpdateRunnable implements Runnable {
    public final int status;
    public final SessionStateParser session;
    public final int errorCode;
    public final SplitInstallListenerRegistry manager;

    public StatusUpdateRunnable(SplitInstallListenerRegistry manager, SessionStateParser session, int status, int errorCode) {
        this.manager = manager;
        this.session = session;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        int newStatus = this.status;
        int newErrorCode = this.errorCode;
        SessionStateParser current = this.session;
        long totalBytes = current.getTotalBytes();
        long bytesDownloaded = current.getBytesDownloaded();
        Collection moduleNames = current.getModuleNames();
        Set languages = current.getLanguages();
        // Module names and languages are copied into new ArrayLists. This constructor takes
        // bytesDownloaded before totalBytes, the reverse of the order they are read above.
        SplitInstallSessionStateImpl updated = new SplitInstallSessionStateImpl(current.getSessionId(),
                newStatus, newErrorCode, bytesDownloaded, totalBytes, new ArrayList(moduleNames), new ArrayList(languages), current.getResolutionIntent(), current.getErrorDetails());
        SplitInstallListenerRegistry registry = this.manager;
        // Runs on whatever thread executes the runnable; SplitCopyListener posts it to the
        // registry's main handler.
        registry.notifyStateUpdate(updated);
    }
}
