package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Rotas de navegação — type-safe com @Serializable.
 */

@Serializable
object DiscoverRoute
