/*
 * Pairs an image stream with its MIME type; each close runs closeAction, with no guard.
 */
package com.torlavel.social.image

import java.io.Closeable
import java.io.InputStream

class RemoteImageStream(
    val inputStream: InputStream,
    val mimeType: String,
    private val closeAction: () -> Unit,
) : Closeable {
    override fun close() {
        closeAction()
    }
}
