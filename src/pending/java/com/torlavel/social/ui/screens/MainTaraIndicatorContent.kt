/*
 * Composable content that shows the main Tara status indicator inside a conversation row. It draws
 * MessageOsIndicator only when the captured status text has content. The accessibility description
 * is chosen from the observation unread count, and the captured colors and click callback are
 * forwarded.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.torlavel.social.ui.components.MessageOsIndicator

private class MainTaraIndicatorContent(
    private val osIndicatorText: String?,
    private val taraUiColors: List<String>,
    private val taraObservationUnreadCount: Int,
    private val onMainTaraOsIndicatorClick: () -> Unit,
    private val dirty: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        if ((p2 and 11) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1286297663, p2, -1, "com.torlavel.social.ui.screens.ConversationHomeRowItem.<anonymous> (MessageScreen.kt:1163)")
        }
        // Read once into a local so the null-or-blank check and the value passed as statusName are
        // the same non-null String; null, empty or blank text draws nothing.
        val osIndicatorText = this.osIndicatorText
        if (!osIndicatorText.isNullOrBlank()) {
            MessageOsIndicator(
                taraUiColors = taraUiColors,
                statusName = osIndicatorText,
                contentDescription = if (taraObservationUnreadCount > 0) {
                    "Main Tara conversation observation entry with unread updates"
                } else {
                    "Message list main Tara mindflow entry"
                },
                onClick = onMainTaraOsIndicatorClick,
                p4 = p1,
                p5 = dirty shr 12 and 7168 or 8,
                p6 = 0
            )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
