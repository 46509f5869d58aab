/*
 * Wraps a page index and image URL list so that a click reports both to the callback.
 */
package com.torlavel.social.ui.screens.profile.widget

internal class TaraDemandImageClick(
    private val imageUrls: List<String>,
    private val page: Int,
    private val onImageClick: (Int, List<String>) -> Unit,
) : () -> Unit {
    override fun invoke() = onImageClick(page, imageUrls)
}
