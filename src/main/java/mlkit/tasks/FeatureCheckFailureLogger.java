package mlkit.tasks;

import android.util.Log;

import app.tasks.OnFailureListener;

/**
 * {@link OnFailureListener} that logs failed optional feature availability checks.
 */
public final class FeatureCheckFailureLogger implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        // Only logs; availability failures are not propagated.
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e);
    }
}
