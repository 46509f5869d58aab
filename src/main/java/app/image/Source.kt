/*
 * Sealed choice among three kinds of image input, so a when over Source can be exhaustive.
 */
package app.image

sealed interface Source {
    data class ContentUri(
        val uri: String,
        val mimeType: String? = null
    ) : Source

    data class EncodedBytes(
        val bytes: ByteArray,
        val mimeType: String
    ) : Source

    data class RemoteUrl(val url: String) : Source
}
