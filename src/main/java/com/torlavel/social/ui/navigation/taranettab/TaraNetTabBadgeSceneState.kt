/*
 * Per-scene badge record; version and versionScope let the store drop stale or foreign-scope
 * events.
 */
package com.torlavel.social.ui.navigation.taranettab

data class TaraNetTabBadgeSceneState(
    val active: Boolean = true,
    val avatarUrl: String? = null,
    val version: Long? = null,
    val versionScope: Int? = null
)
