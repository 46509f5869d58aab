/*
 * Reads the background URL from state when composed, so a change to it recomposes the share widget
 * around the card.
 */
package com.torlavel.social.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Wraps the referral preview card in the share widget. */
private class ReferralCardPreviewContent(
  private val context: Context,
  private val previewCardBackgroundUrl: State<String>,
  private val referralPreviewCard: @Composable (Boolean) -> Unit,
) {
  @Composable
  operator fun invoke() {
    shareMyReferralWidget(
      context = context,
      imageUrl = previewCardBackgroundUrl.value,
    ) {
      // The card is always composed here with false.
      referralPreviewCard.invoke(false)
    }
  }
}
