/*
 * An image is either a local Uri or a preset remote image with URLs and dimensions.
 */
package app.social.model

import android.net.Uri

sealed interface ImageSource {
    data class Local(val uri: Uri) : ImageSource
    data class Preset(
        val imgId: String,
        val origUrl: String,
        val thumbUrl: String,
        val width: Int,
        val height: Int
    ) : ImageSource
}
