/*
 * Replaces the debug activity's whole content with a padded TextView. It then launches
 * showAiTestProbe on the activity's lifecycle scope to fill that view.
 */
package com.syrara.tara.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ShowAiTestProbeClickListener(
    private val debugActivity: DebugActivity
) : android.view.View.OnClickListener {
    override fun onClick(v: View) {
        val textView = TextView(debugActivity).apply {
            textSize = 14f
            setPadding(32, 48, 32, 32)
            // Labels the view so it can be found by this content description.
            contentDescription = "ai_test_probe_status"
        }
        debugActivity.setContentView(textView)
        debugActivity.lifecycleScope.launch {
            debugActivity.showAiTestProbe(textView)
        }
    }
}
