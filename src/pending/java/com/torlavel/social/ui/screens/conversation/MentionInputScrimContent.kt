package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput

internal class MentionInputScrimContent(
    private val onDismiss: () -> Unit,
    private val dirty: Int,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                599616343,
                changed,
                -1,
                "com.torlavel.social.ui.screens.conversation.MentionInputScrim.<anonymous> (ConversationDetailScreen.kt:3793)",
            )
        }
        // 0xBF alpha is about 75% opacity black over the content behind the scrim.
        val modifier = Modifier.fillMaxSize().background(Color(0xBF000000))
        // The tap handler captures onDismiss, so it is rebuilt whenever a different callback
        // arrives; otherwise taps would call a stale one.
        val dismissChanged = composer.changed(onDismiss)
        var tapHandler = composer.rememberedValue()
        if (dismissChanged || tapHandler == Composer.Empty) {
            // Any tap on the scrim dismisses the mention input
            val handler: suspend PointerInputScope.() -> Unit = {
                detectTapGestures(onTap = { onDismiss() })
            }
            tapHandler = handler
            composer.updateRememberedValue(tapHandler)
        }
        @Suppress("UNCHECKED_CAST")
        val tapBlock = tapHandler as suspend PointerInputScope.() -> Unit
        // The pointerInput key is Unit, so the gesture coroutine is not restarted when tapBlock
        // changes; it keeps the first handler it received.
        Box(modifier.pointerInput(Unit, tapBlock), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
