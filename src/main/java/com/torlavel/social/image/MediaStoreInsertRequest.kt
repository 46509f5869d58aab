/*
 * Parameters for one MediaStore insert; relativePath and isPending apply only on API 29 and later.
 */
package com.torlavel.social.image

data class MediaStoreInsertRequest(
    val displayName: String,
    val mimeType: String,
    val relativePath: String?,
    val isPending: Boolean,
)
