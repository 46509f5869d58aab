/*
 * Serializable navigation destination whose only argument, isEditing, is false unless the caller
 * sets it.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SelectStatusRoute(val isEditing: Boolean = false)
