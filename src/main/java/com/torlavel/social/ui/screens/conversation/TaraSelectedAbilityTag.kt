/*
 * Shows the widget for the selected entitlement by matching its type against the TaraNet and Tarot
 * type values, and passes the cancel callback through. Any other type renders nothing.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.model.EntitlementType
import com.torlavel.social.ui.screens.tarachat.ability.TaraNetWidget
import com.torlavel.social.ui.screens.tarachat.ability.TaraTarotWidget
import app.social.model.Entitlement

@Composable
fun TaraSelectedAbilityTag(
    selectedAbility: Entitlement,
    onCancel: () -> Unit,
) {
    when(selectedAbility.type){
        EntitlementType.TaraNet.value -> {
            TaraNetWidget(onCancel)
        }
        EntitlementType.Tarot.value -> {
            TaraTarotWidget(onCancel)
        }
    }
}
