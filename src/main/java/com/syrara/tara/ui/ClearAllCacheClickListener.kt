/*
 * Dialog button handler that, whichever button is pressed, launches clearAllCache for the debug
 * activity on its own coroutine scope.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import kotlinx.coroutines.launch

class ClearAllCacheClickListener(
    private val debugActivity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        debugActivity.scope.launch {
            debugActivity.clearAllCache(debugActivity)
        }
    }
}
