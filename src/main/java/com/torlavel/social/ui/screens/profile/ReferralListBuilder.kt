/*
 * Fills a lazy list from one referral UI state: a single header item with the unused and new-bonus
 * counts, then one row per entry in referralInfos. Each row can write a tapped code into the
 * shared previewCode state, open a user profile route, or copy a code to the clipboard with a
 * toast and a long-press haptic.
 */
package com.torlavel.social.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.profile.ReferralUiState

/** Builds the referral list: the nav bar header followed by one row per referral. */
internal class ReferralListBuilder(
  private val referralData: ReferralUiState,
  private val previewCode: MutableState<String?>,
  private val navController: NavController,
  private val context: Context,
  private val haptic: HapticFeedback,
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    with(scope) {
      item {
        MyReferralNavBar(
          referralData.referralUnusedCount,
          referralData.newReferralBonusCount,
        )
      }
      // The count, key and item lambdas all index into this one list, so they stay in step for a
      // given invocation.
      val referralInfos = referralData.referralInfos
      // Appending the index keeps keys distinct when invite codes repeat; for example, code X at
      // rows 0 and 3 gives X_0 and X_3.
      items(
        count = referralInfos.size,
        key = { index ->
          val info = referralInfos[index]
          "${info.inviteCode}_$index" // Key combines invite code with index
        },
        contentType = { "referral_row" },
        itemContent = { index ->
          val info = referralInfos[index]
          ReferralCodeItem(
            index = index,
            info = info,
            onPreviewClick = remember(previewCode) { { s: String -> previewCode.value = s } },
            onUserClick = { userID -> navController.navigate(UserProfileRoute(userID)) },
            onCopyCodeClick = { code ->
              context.copyToClipboard(code, "Copied Text")
              InteractionUiHelper.showToastResId(
                R.string.my_referral_copy_invite_code_toast,
                this,
              )
              haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            },
          )
        },
      )
    }
  }
}
