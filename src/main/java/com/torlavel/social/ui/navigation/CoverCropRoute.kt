package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Route dedicado para o crop de capa do profile.
 */
@Serializable
object CoverCropRoute
