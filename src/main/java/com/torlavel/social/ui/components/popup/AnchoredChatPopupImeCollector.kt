/*
 * Flow collector that hands every emitted IME snapshot straight to onImeSnapshot.
 */
package com.torlavel.social.ui.components.popup

import kotlinx.coroutines.flow.FlowCollector

private class AnchoredChatPopupImeCollector(
    val onImeSnapshot: (ChatPopupImeSnapshot) -> Unit,
) : FlowCollector<ChatPopupImeSnapshot> {
    override suspend fun emit(value: ChatPopupImeSnapshot) { onImeSnapshot(value) }
}
