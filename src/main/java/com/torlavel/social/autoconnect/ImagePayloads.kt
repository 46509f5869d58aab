/*
 * Builds image-preview targets, either from a list of images with a chosen starting image or from
 * a single URL.
 */
package com.torlavel.social.autoconnect

import app.social.model.Image as ImageInfo

internal object ImagePayloads {
    fun buildPayload(
        images: List<ImageInfo>,
        imgId: String,
        isMoment: Boolean
    ): AutoConnectImagePreviewTarget? {
        // Returns null when no image matches imgId or its original URL is blank. For example,
        // images [a, b, c] with imgId matching b give all three original URLs and initialPage 1.
        val startIndex = images.indexOfFirst { it.imgId == imgId }
        if (startIndex < 0) return null
        val origins = images.map { it.origUrl }
        if (origins.isEmpty() || origins[startIndex].isBlank()) return null
        // Placeholders are only sent for moment images, and only when at least one thumbnail exists; otherwise the whole list
        // would be blank.
        val placeholders = if (
            isMoment &&
            images.any { it.thumbUrl.isNotBlank() }
        ) {
            images.map { it.thumbUrl }
        } else {
            null
        }
        return AutoConnectImagePreviewTarget(
            imageUrls = origins,
            placeholderUrls = placeholders,
            initialPage = startIndex
        )
    }

    fun fromSingleUrl(url: String?): AutoConnectImagePreviewTarget? {
        // The URL is trimmed first, so null, an empty string and whitespace alone all yield null.
        val cleanUrl = url?.trim().orEmpty()
        if (cleanUrl.isEmpty()) return null
        return AutoConnectImagePreviewTarget(
            imageUrls = listOf(cleanUrl),
            placeholderUrls = null,
            initialPage = 0
        )
    }
}
