package com.torlavel.social.ui.navigation

import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import kotlinx.serialization.Serializable

/**
 * OS detail route entry. Accepts an optional [selectedTab] initial tab value.
 * Defaults to STATE when absent.
 */
@Serializable
data class OsDetailRoute(val selectedTab: Int = OsDetailTab.STATE.value)
