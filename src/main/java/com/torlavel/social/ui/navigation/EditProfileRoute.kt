/*
 * Serializable route value carrying a ProfileFlowOrigin, which defaults to MY_TAB when omitted.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class EditProfileRoute(val origin: ProfileFlowOrigin = ProfileFlowOrigin.MY_TAB)
