/*
 * Opens the referral application URL from the login state with an ACTION_VIEW intent, logging a
 * statistic on success and showing a toast through the column scope when launching throws.
 */
package com.torlavel.social.ui.screens.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import com.torlavel.social.R
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.viewmodel.auth.LoginUiState
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

/**
 * 打开邀请链接处理器
 *
 * 链接为空时不处理；打开失败时提示。
 */
internal class OpenReferralLinkHandler(
    private val context: Context,
    private val columnScope: ColumnScope,
    private val uiState: State<LoginUiState>,
) : () -> Unit {
    override fun invoke() {
        // The URL is read through State at click time, so the current value is used rather than
        // one captured at construction.
        if (uiState.value.applyReferralUrl.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uiState.value.applyReferralUrl))
                context.startActivity(intent)
                // Reached only when startActivity returns without throwing, so a failed launch is
                // never counted.
                StatisticManager.onApplyInviteCodePage()
            } catch (e: Exception) {
                e.printStackTrace()
                InteractionUiHelper.showToastResId(R.string.common_open_link_failed, columnScope)
            }
        }
    }
}
