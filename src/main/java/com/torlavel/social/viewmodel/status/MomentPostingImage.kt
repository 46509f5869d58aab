/*
 * Describes one image to post; itemId defaults to its URI string.
 */
package com.torlavel.social.viewmodel.status

import android.net.Uri

data class MomentPostingImage(
    val uri: Uri,
    val existingFileId: String?,
    val itemId: String = uri.toString()
)
