/*
 * Dialog button handler that calls the tarot guide service's showGuide and reports the outcome to
 * the user with a toast.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import android.widget.Toast
import com.torlavel.app_api.router.ITarotGuideService

class ResetTarotGuideClickListener(
    private val tarotGuideService: ITarotGuideService,
    private val debugActivity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            tarotGuideService.showGuide()
            Toast.makeText(debugActivity, "引导状态已重置", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // An exception from showGuide is caught here and shown by its message in a longer
            // toast instead of propagating.
            Toast.makeText(debugActivity, "重置失败：${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
