/*
 * Feeds every live transcript from the manager into an insertion collector bound to the draft
 * value captured before listening, suspending while it collects.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectLiveTranscript(
    manager: VolcAsrManager,
    baseValue: TextFieldValue,
    model: ConversationDetailViewModel,
) {
    manager.liveTranscript.collect(InsertTranscriptCollector(baseValue, model))
}
