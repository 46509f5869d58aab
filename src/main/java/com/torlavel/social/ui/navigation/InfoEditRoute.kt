package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Route for Info Edit screen with parameters.
 */
@Serializable
data class InfoEditRoute(
    val key: String,
    val type: String
)
