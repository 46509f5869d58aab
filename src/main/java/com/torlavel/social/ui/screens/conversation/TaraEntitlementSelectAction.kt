/*
 * Handles the user picking an entitlement from the bottom sheet. It first cancels any pending
 * keyboard restore and passes the choice to the view model. It then hides and closes the sheet on
 * a coroutine and bumps a focus-request counter.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.social.model.Entitlement
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TaraEntitlementSelectAction(
  private val taraEntitlementImeRestore: ConversationToggleState,
  private val viewModel: ConversationDetailViewModel,
  private val coroutineScope: CoroutineScope,
  private val taraEntitlementSheetState: SheetState,
  private val showTaraEntitlementSheet: MutableState<Boolean>,
  private val inputFocusRequestToken: MutableState<Int?>,
) : (Entitlement) -> Unit {
  override fun invoke(entitlement: Entitlement) {
    // Clear any pending IME restore.
    taraEntitlementImeRestore.enabledOverride = null
    taraEntitlementImeRestore.enabled = false
    viewModel.selectTaraEntitlement(entitlement)
    // Hiding the sheet suspends, so it runs on the scope after the view model already holds the
    // selection.
    coroutineScope.launch {
      // The sheet is dismissed even if hiding it fails.
      runCatching { taraEntitlementSheetState.hide() }
      showTaraEntitlementSheet.value = false
      // A null token counts as 0, so the first request sets it to 1. Each call yields a new value
      // that observers can react to by refocusing the input.
      inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
    }
  }
}
