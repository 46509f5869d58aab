package mlkit.tasks;

import android.util.Log;

import app.tasks.OnFailureListener;

/**
 * {@link OnFailureListener} that logs failed module install requests.
 */
public final class ModuleInstallFailureLogger implements OnFailureListener {

    /**
     * Only logs; the failure is not rethrown or passed on.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e);
    }
}
