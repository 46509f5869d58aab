/*
 * Holds one osId with display text, image URL and optional colors.
 */
package com.torlavel.social.manager

data class CurrentOsState(
    val osId: String,
    val displayText: String,
    val imageUrl: String,
    val colors: List<String>? = null,
)
