/*
 * Lazily yields the string and then each further URL-decoded form, and stops when decoding leaves
 * it unchanged or fails.
 */
package com.torlavel.social.foundation.h5

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

private fun String.repeatedlyDecodedValues(): Sequence<String> = sequence {
    var current = this@repeatedlyDecodedValues
    repeat(length + 1) {
        yield(current)
        val decoded = runCatching { URLDecoder.decode(current, StandardCharsets.UTF_8.name()) }
            .getOrDefault(current)
        // For example, "%2541" yields "%2541", then "%41", then "A".
        if (decoded == current) return@sequence
        current = decoded
    }
    yield(current)
}
