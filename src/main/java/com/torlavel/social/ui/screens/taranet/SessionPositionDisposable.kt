package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.torlavel.social.debug.AiTestDebugHub
import com.torlavel.social.debug.AiTestMomentFeedPosition

/** Moment 视图会话结束时保存会话内最终位置 */
internal class SessionPositionDisposable(
    private val sessionId: String?,
    private val positionState: State<Any>,
) : DisposableEffectResult {
    override fun dispose() {
        // With no session id nothing is recorded, so a view that never began a session reports no
        // end.
        val sessionId = sessionId ?: return
        // The cast throws if the state holds anything other than an AiTestMomentFeedPosition when the
        // session ends.
        AiTestDebugHub.recordKeyboardSessionEnd(sessionId, positionState.value as AiTestMomentFeedPosition)
    }
}
