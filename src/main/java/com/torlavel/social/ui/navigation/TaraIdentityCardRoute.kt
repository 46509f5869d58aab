/*
 * Serializable route value carrying an optional ProfileFlowOrigin, which defaults to null when
 * omitted.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class TaraIdentityCardRoute(val origin: ProfileFlowOrigin? = null)
