/*
 * Sorts a raw string into a saveable source. http or https URLs become UrlSource, content URIs
 * with an authority become UriSource, and anything else, blank input included, yields null.
 */
package com.torlavel.social.ui.screens.imagedetail

import com.torlavel.social.image.ImageSourceModel
import java.net.URI
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal object ImageSourceParser {
    fun parse(rawSource: String): ImageSourceModel.Source? {
        val source = rawSource.trim()
        if (source.isEmpty()) return null
        // toHttpUrlOrNull returns null for strings that are not HTTP URLs, so content URIs fall
        // through to the URI check.
        val httpUrl = source.toHttpUrlOrNull()
        if (httpUrl?.scheme == "http" || httpUrl?.scheme == "https") {
            return ImageSourceModel.Source.UrlSource(source)
        }
        // The URI constructor throws on malformed input, and runCatching turns that into null.
        val uri = runCatching { URI(source) }.getOrNull()
        return if (
            uri?.scheme == "content" &&
            !uri?.rawAuthority.isNullOrBlank()
        ) {
            ImageSourceModel.Source.UriSource(uri = source)
        } else {
            null
        }
    }

}
