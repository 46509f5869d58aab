/*
 * Forwards a swiped row's id to the main view model so that row's swipe closes.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.SocialMainViewModel

internal class CloseConversationSwipeAction(
  private val socialMainViewModel: SocialMainViewModel,
) : (String) -> Unit {
  override fun invoke(rowId: String) {
    socialMainViewModel.closeConversationSwipe(rowId)
  }
}
