/*
 * Dialog button handler that launches showAppFrameworkCacheCleared on the debug activity's scope,
 * whichever button is pressed.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import kotlinx.coroutines.launch

class RunFrameworkConfigTestListener(
    private val debugActivity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        debugActivity.scope.launch {
            debugActivity.showAppFrameworkCacheCleared()
        }
    }
}
