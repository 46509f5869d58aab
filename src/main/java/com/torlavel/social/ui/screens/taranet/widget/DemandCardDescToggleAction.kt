/*
 * Flips the shared expand and collapse flag for the description and records the resulting state as
 * a timeline event.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.MutableState
import com.torlavel.social.debug.AiTestTimelineRecorder

internal class DemandCardDescToggleAction(
    private val isShowAllDesc: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        AiTestTimelineRecorder.recordEvent(
            topic = "tara_help",
            key = "description_toggle",
            value = if (isShowAllDesc.value) {
                "collapsed"
            } else {
                "expanded"
            }
        )
        isShowAllDesc.value = !isShowAllDesc.value
    }
}
