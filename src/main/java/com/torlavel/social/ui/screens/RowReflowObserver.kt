package com.torlavel.social.ui.screens

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import com.torlavel.social.viewmodel.conversation.ConversationInboxMapper
import com.torlavel.social.viewmodel.conversation.ConversationListItem
import kotlin.math.roundToInt

internal class RowReflowObserver(
  private val hideReflowWitness: RowObservationTracker,
  private val row: ConversationListItem,
) : (LayoutCoordinates) -> Unit {
  override fun invoke(coordinates: LayoutCoordinates) {
    // Prefers the inbox roomItemId so it matches the ids the tracker was armed with; falls back to
    // the row's identity key when the mapper yields null.
    val rowId =
      ConversationInboxMapper.toInboxRow(row)?.roomItemId
        ?: ConversationRowKeyFactory.identityKey(row)
    // Reports the row's vertical position in root, rounded to whole pixels, on every layout pass.
    hideReflowWitness.observe(rowId, coordinates.positionInRoot().y.roundToInt())
  }
}
