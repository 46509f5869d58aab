/*
 * Shared helpers for saving images: random display names, optional admission waiting and stream
 * copying.
 */
package com.torlavel.social.image

import com.torlavel.social.model.platform.ImageSaveAdmissionStage
import java.io.OutputStream
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun randomDisplayName(mimeType: String): String = "Acme_${UUID.randomUUID()}.${extensionForMimeType(mimeType)}"

/**
 * Matching ignores case through Locale.ROOT, so "IMAGE/PNG" maps to "png", and unknown types such
 * as "image/bmp" get "img".
 */
private fun extensionForMimeType(mimeType: String): String = when (mimeType.lowercase(Locale.ROOT)) {
    "image/jpeg" -> "jpg"
    "image/png" -> "png"
    "image/gif" -> "gif"
    "image/webp" -> "webp"
    "image/heic" -> "heic"
    "image/heif" -> "heif"
    else -> "img"
}

internal suspend fun requireAdmission(
    source: ImageSource,
    stage: ImageSaveAdmissionStage,
) {
    // Sources that do not implement ImageSaveAdmissionSource return at once without waiting.
    if (source is ImageSaveAdmissionSource) {
        source.awaitAdmission(stage)
    }
}

/** 把来源流复制到输出流，无论成功与否都会关闭来源。 */
internal suspend fun copyAndCloseSource(
    source: RemoteImageStream,
    output: OutputStream,
) {
    // use closes the input, and finally still calls source.close if copying throws; the output
    // stays open for the caller to close.
    try {
        source.inputStream.use { input ->
            withContext(Dispatchers.IO) {
                input.copyTo(output)
            }
        }
    } finally {
        source.close()
    }
}
