/*
 * Forwards a row's id to the main view model to open that row's swipe actions.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.SocialMainViewModel

internal class OpenConversationSwipeAction(
  private val socialMainViewModel: SocialMainViewModel,
) : (String) -> Unit {
  override fun invoke(rowId: String) {
    socialMainViewModel.openConversationSwipe(rowId)
  }
}
