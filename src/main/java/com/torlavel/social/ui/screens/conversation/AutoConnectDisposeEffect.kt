/*
 * Returned as a Compose DisposableEffect result, so dispose runs when the effect leaves
 * composition, and it touches both stores only when auto-connect was enabled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.autoconnect.AutoConnectChromeStore
import com.torlavel.social.autoconnect.AutoConnectSessionStore

/**
 * autoConnect 模式下，销毁对话页时清理 chrome/session。
 */
internal class AutoConnectDisposeEffect(
    private val autoConnectEnabled: Boolean,
    private val peerUserId: String?,
    private val sessionId: String?,
) : DisposableEffectResult {
    override fun dispose() {
        // The flag is captured at construction, so changing it later has no effect on an effect
        // already created.
        if (autoConnectEnabled) {
            AutoConnectChromeStore.finishRun(peerUserId, sessionId)
            AutoConnectSessionStore.clearImageClose(peerUserId, sessionId)
        }
    }
}
