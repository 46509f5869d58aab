/*
 * Counts suppressions per scene and version scope; a null scope is a key of its own.
 */
package com.torlavel.social.ui.navigation.taranettab

data class TaraNetTabBadgeSuppressionKey(
    val scene: TaraNetTabBadgeScene,
    val versionScope: Int?
)
