/*
 * Each call shows a short toast on the debug activity and does nothing else.
 */
package com.syrara.tara.ui

import android.widget.Toast

class TarotGuideShownCallback(private val debugActivity: DebugActivity) :
    () -> Unit {

    override fun invoke() {
        Toast.makeText(debugActivity, "引导弹窗已确认", Toast.LENGTH_SHORT).show()
    }
}
