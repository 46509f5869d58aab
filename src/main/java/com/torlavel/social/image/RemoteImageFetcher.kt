/*
 * Single-method fetch contract, so a lambda can serve as the fetcher.
 */
package com.torlavel.social.image

/** 获取远程图片并返回响应。 */
fun interface RemoteImageFetcher {
    fun fetch(url: String): RemoteImageResponse
}
