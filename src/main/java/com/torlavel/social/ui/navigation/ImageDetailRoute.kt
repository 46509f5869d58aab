/*
 * Defines a serializable image-detail navigation destination that carries the image list as a JSON
 * string, plus optional placeholders, a start page and source ids.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Only imageListJson is required; when other fields are missing, kotlinx.serialization decodes
 * them to null or page 0.
 */
@Serializable
data class ImageDetailRoute(
    val imageListJson: String,
    val placeholderListJson: String? = null,
    val initialPage: Int = 0,
    val autoConnectTargetUserId: String? = null,
    val autoConnectRunId: String? = null,
    val autoConnectOpenStepSeq: Int? = null,
    val sourceSessionId: String? = null,
    val sourceMessageId: String? = null,
)
