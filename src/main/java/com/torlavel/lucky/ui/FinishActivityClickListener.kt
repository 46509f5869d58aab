/*
 * Closes an activity on click, casting it by actionType: 0 casts to DrawCardActivity, and any
 * other value casts to DebugActivity.
 */
package com.torlavel.lucky.ui

import android.view.View

/**
 * Finishes the given activity when clicked; [actionType] 0 targets [DrawCardActivity], anything else the debug activity.
 */
class FinishActivityClickListener(private val activity: com.android.basiclib.base.activity.AbsActivity, private val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each cast throws ClassCastException if the activity passed in does not match actionType.
        when (actionType) {
            0 -> {
                val activity = activity as DrawCardActivity
                DrawCardActivity.DEFAULT_INT
                activity.finish()
            }
            else -> {
                val activity = activity as com.syrara.tara.ui.DebugActivity
                com.syrara.tara.ui.DebugActivity.Companion
                activity.finish()
            }
        }
    }
}
