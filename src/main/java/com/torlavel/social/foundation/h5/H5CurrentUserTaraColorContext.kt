/*
 * Immutable value holding avatar and UI color string lists plus one alpha float.
 */
package com.torlavel.social.foundation.h5

data class H5CurrentUserTaraColorContext(
    val avatarColors: List<String>,
    val uiColors: List<String>,
    val alpha: Float
)
