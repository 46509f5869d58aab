/*
 * Function object that delegates to randomDisplayName for a given MIME type.
 */
package com.torlavel.social.image

internal object MediaStoreImageWriterDisplayNameFunction : (String) -> String {
    override fun invoke(mimeType: String): String = randomDisplayName(mimeType)
}
