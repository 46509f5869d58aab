package com.torlavel.social.image

import java.io.InputStream

/** 按 URI 打开图片字节流并查询其 MIME 类型。 */
interface ImageSource {
    /**
     * Null means the URI could not be opened.
     */
    fun openStream(uri: String): InputStream?

    fun getType(uri: String): String?
}
