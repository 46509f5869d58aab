/*
 * Helpers for http(s) URL checks and image MIME type normalisation.
 */
package com.torlavel.social.image

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun String.isHttpUrl(): Boolean = isNotBlank() && toHttpUrlOrNull()?.scheme in setOf("http", "https")

fun String?.extractImageMimeType(): String? = this
    ?.substringBefore(';')
    ?.trim()
    ?.lowercase()
    ?.takeIf { it.isNotBlank() }
    ?.takeIf { mimeType ->
        val type = mimeType.substringAfter('/')
        mimeType.startsWith("image/") && type.isNotBlank() && type != "*"
    }
