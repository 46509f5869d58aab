/*
 * Status callback stub holding the TaskCompletionSource of one module-install call in a public
 * final field.
 */
package moduleinstall;

import app.api.internal.StatusCallbackStub;
import app.tasks.TaskCompletionSource;

public final class ModuleInstallTaskHolder extends StatusCallbackStub {
    public final TaskCompletionSource taskSource;
    public ModuleInstallTaskHolder(TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }
}
