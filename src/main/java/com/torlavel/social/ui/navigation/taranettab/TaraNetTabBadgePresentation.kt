/*
 * Combined badge output that the store derives from every active scene.
 */
package com.torlavel.social.ui.navigation.taranettab

data class TaraNetTabBadgePresentation(
    val showRedDot: Boolean = false,
    val avatarUrl: String? = null
)
