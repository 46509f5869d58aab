/*
 * Each call registers a RequestMultiplePermissions launcher under a fresh key and launches it at
 * once. The result callback unregisters that launcher before it passes the permission map to the
 * caller.
 */
package permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permission requests at any point of an activity's life: each request registers its own
 * one-shot launcher in the activity's result registry and unregisters it once answered.
 */
object PermissionRequester {
    /**
     * Makes every registry key unique, so overlapping requests never replace each other's
     * launchers.
     */
    private val nextRequest = AtomicInteger()

    fun requestPermissions(
        activity: ComponentActivity,
        vararg permissions: String,
        onResult: (Map<String, Boolean>) -> Unit,
    ) {
        // The launcher is declared before register so that the result callback can reach the
        // launcher it belongs to.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission.request#${nextRequest.getAndIncrement()}",
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            launcher?.unregister()
            onResult(result)
        }
        launcher.launch(arrayOf(*permissions))
    }
}
