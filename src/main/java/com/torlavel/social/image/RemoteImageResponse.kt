/*
 * Holds a fetch result's final URL, success flag, optional MIME type and body; by default, close
 * runs nothing extra.
 */
package com.torlavel.social.image

import java.io.Closeable
import java.io.InputStream

/**
 * 远程图片响应；调用方必须关闭响应，closeAction 只会执行一次。
 */
class RemoteImageResponse(
    val finalUrl: String,
    val isSuccessful: Boolean,
    val mimeType: String?,
    val inputStream: InputStream?,
    private val closeAction: () -> Unit = {},
) : Closeable {
    // Callers can read it, but only close sets it.
    var closed: Boolean = false
        private set

    override fun close() {
        if (!closed) {
            closed = true
            closeAction()
        }
    }
}
