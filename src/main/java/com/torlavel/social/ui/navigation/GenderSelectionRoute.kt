/*
 * Serializable route value carrying the current gender as a plain, unconstrained string.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GenderSelectionRoute(val currentGender: String)
