package com.torlavel.social.viewmodel.status

import android.net.Uri

internal data class MomentPostingImage(
    val uri: Uri,
    val existingFileId: String?,
    val itemId: String = uri.toString()
)
