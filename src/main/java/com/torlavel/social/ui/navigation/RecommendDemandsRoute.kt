/*
 * A serializable object route with no arguments; one shared instance serves every navigation to
 * it.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object RecommendDemandsRoute
