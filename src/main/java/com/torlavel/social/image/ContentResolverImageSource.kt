/*
 * Implements ImageSource by parsing each URI string with Uri.parse and delegating to the
 * ContentResolver, returning whatever stream or type it gives.
 */
package com.torlavel.social.image

import android.content.ContentResolver
import android.net.Uri
import java.io.InputStream

/** 通过 ContentResolver 打开图片 URI 并查询其 MIME 类型。 */
class ContentResolverImageSource(
    private val contentResolver: ContentResolver,
) : ImageSource {
    override fun openStream(uri: String): InputStream? = contentResolver.openInputStream(Uri.parse(uri))

    override fun getType(uri: String): String? = contentResolver.getType(Uri.parse(uri))
}
