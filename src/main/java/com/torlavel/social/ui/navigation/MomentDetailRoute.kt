/*
 * Serializable navigation destination for a single moment, identified by its string id.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MomentDetailRoute(val momentId: String)
