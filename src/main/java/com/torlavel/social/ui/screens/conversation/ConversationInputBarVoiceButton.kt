/*
 * Draws the voice-input icon button with 9dp of end padding. It forwards the active and connecting
 * flags and the voice level to ChatIconButton, and gates clicks on an enabled State.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.ui.screens.tarachat.widget.chatinput.ChatIconButton

@Composable
fun ConversationInputBarVoiceButton(
    isVoiceActive: Boolean,
    isVoiceConnecting: Boolean,
    voiceEnabled: State<Boolean>,
    currentVoiceClick: State<() -> Unit>,
    voiceLevel: Float
) {
    Box(
        modifier = Modifier.padding(end = 9.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Both States are read inside the click lambda, so each tap uses the current voiceEnabled
        // value and the latest handler. When voiceEnabled is false, the tap is ignored. isActive
        // is false while connecting, so active plus connecting passes only isConnecting as true.
        ChatIconButton(
            iconRes = R.drawable.ic_chat_voice,
            onClick = { if (voiceEnabled.value) currentVoiceClick.value.invoke() },
            contentDescription = "Chat voice input button",
            isActive = isVoiceActive && !isVoiceConnecting,
            isConnecting = isVoiceConnecting,
            level = voiceLevel,
            background = Color.Transparent,
            debounceMillis = 300L
        )
    }
}
