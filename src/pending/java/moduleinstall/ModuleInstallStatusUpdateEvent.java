/*
 * Notifier event that the listener stub creates for each status update and hands to a
 * CallbackRunnable.
 */
package moduleinstall;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import app.api.internal.ListenerHolder;

public final class ModuleInstallStatusUpdateEvent implements ListenerHolder.Notifier {
    public ModuleInstallStatusUpdateEvent(ModuleInstallStatusUpdate moduleInstallStatusUpdate) {
    }
}
