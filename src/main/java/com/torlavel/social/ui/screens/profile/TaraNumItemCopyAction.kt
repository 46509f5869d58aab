/*
 * Implements the () -> Unit function type, so an instance can be passed directly as a callback.
 * Each invoke copies the number to the clipboard under the label "Copied Text", then shows the
 * toast and performs the haptic feedback before returning.
 */
package com.torlavel.social.ui.screens.profile

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.R
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Copies the TARA number, shows a toast, gives haptic feedback and starts a follow-up coroutine. */
internal class TaraNumItemCopyAction(
    private val context: Context,
    private val num: String,
    private val haptic: HapticFeedback,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        context.copyToClipboard(num, "Copied Text")
        InteractionUiHelper.showToastResId(R.string.copy_tara_toast, context)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The save runs in the caller's scope, so invoke does not wait for it, and cancelling that
        // scope can stop the save.
        scope.launch { saveCopiedTaraNum(context, num) }
    }
}
