/*
 * Closes the observation sheet and opens the OS detail screen on its observation tab. The keyboard
 * restore state is cleared at once. Hiding the sheet, clearing its visibility flag and navigating
 * then happen in that order on a coroutine.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TaraObservationSheetDismissAction(
  private val taraObservationImeRestore: ConversationToggleState,
  private val coroutineScope: CoroutineScope,
  private val navController: NavController,
  private val taraObservationSheetState: SheetState,
  private val showTaraObservationSheet: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Clear any pending IME restore.
    taraObservationImeRestore.enabledOverride = null
    taraObservationImeRestore.enabled = false
    coroutineScope.launch {
      // The sheet is dismissed even if hiding it fails.
      runCatching { taraObservationSheetState.hide() }
      showTaraObservationSheet.value = false
      // Navigation comes only after the hide attempt has finished and the visibility flag is
      // false, so the new screen is pushed after the sheet has been closed.
      navController.navigate(
        OsDetailRoute(OsDetailTab.OBSERVATION.value),
      )
    }
  }
}
