/*
 * Holds the image URLs to preview, optional placeholder URLs, and a starting page that defaults to
 * zero.
 */
package com.torlavel.social.autoconnect

data class AutoConnectImagePreviewTarget(
    val imageUrls: List<String>,
    val placeholderUrls: List<String>? = null,
    val initialPage: Int = 0,
)
