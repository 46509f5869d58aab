package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Referral management screen.
 *
 * @param origin Where the flow was opened from; defaults to
 *               [ProfileFlowOrigin.MY_TAB].
 */
@Serializable
data class ReferralRoute(val origin: ProfileFlowOrigin = ProfileFlowOrigin.MY_TAB)
