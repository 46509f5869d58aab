/*
 * Chooses the observation control shown in the input bar, inside a Box with 8dp of end padding. A
 * direct agent conversation gets TaraListenWidget, and any other conversation gets
 * ConversationTaraObservationEntry. Both receive the same colors, enabled flag, comet state, click
 * handler and canExpand.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.ui.screens.tarachat.ability.TaraListenWidget

@Composable
private fun ConversationInputBarTaraContent(
    isAgentDirectConversation: Boolean,
    taraObservationEnabled: Boolean,
    taraColorList: List<String>,
    taraObservationCometState: TaraObservationCometState,
    observationClick: () -> Unit,
    canExpand: Boolean,
    taraObservationUnreadCount: Int
) {
    Box(
        modifier = Modifier.padding(end = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Only the non-direct branch uses taraObservationUnreadCount. In a direct conversation
        // that count is passed in but never shown.
        if (isAgentDirectConversation) {
            // Here isDirect is always true, because this branch runs only when
            // isAgentDirectConversation is set.
            TaraListenWidget(
                enabled = taraObservationEnabled,
                taraColorList = taraColorList,
                cometState = taraObservationCometState,
                onClick = observationClick,
                canExpand = canExpand,
                isDirect = true
            )
        } else {
            // This is the only place the unread count reaches the UI, alongside the same shared
            // inputs that the direct widget gets.
            ConversationTaraObservationEntry(
                taraColorList = taraColorList,
                taraObservationEnabled = taraObservationEnabled,
                taraObservationUnreadCount = taraObservationUnreadCount,
                taraObservationCometState = taraObservationCometState,
                onClick = observationClick,
                canExpand = canExpand
            )
        }
    }
}
