/*
 * A click handler for the number card that, when the model allows it, copies the number to the
 * clipboard, shows a confirmation toast and gives long-press haptic feedback, then saves the same
 * number to preferences on the supplied coroutine scope.
 */
package com.torlavel.social.ui.screens.search

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.getTaraDataStore
import com.torlavel.social.R
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CopyTaraNumberClick(
    private val model: MyTaraNumberCardModel,
    private val context: Context,
    private val haptic: HapticFeedback,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // Returning here skips every side effect, so a card that cannot copy gives no toast, no
        // haptic and no stored value.
        if (!model.canCopy) return
        context.copyToClipboard(model.number, "Copied Text")
        InteractionUiHelper.showToastResId(R.string.copy_tara_toast, context)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        scope.launch {
            val number = model.number
            // The DataStore write runs in the launched coroutine, so invoke returns before it
            // finishes.
            getTaraDataStore(context).edit { preferences ->
                preferences[stringPreferencesKey("copy_tara_num_to_clipboard")] = number
            }
        }
    }
}
