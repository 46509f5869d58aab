/*
 * Query and fragment are cut before splitting, and an empty path gives /.
 */
package com.android.basiclib.performance

/**
 * Turns a request path into a bounded dimension value: repeated and trailing slashes are dropped,
 * and segments that are ids (digits, hex or UUIDs) read ":id", so /api/user/123/ and
 * /api/user/456 give the same path.
 */
object UrlPathNormalizer {
    /**
     * The whole segment must be all digits, 16 or more hex digits, or an 8-4-4-4-12 UUID, so
     * abc123 stays as is.
     */
    private val idSegment = Regex("\\d+|[0-9a-fA-F]{16,}|[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")

    fun normalizePath(path: String): String {
        val segments = path.substringBefore('?').substringBefore('#')
            .split('/')
            .filter { it.isNotEmpty() }
            .map { if (idSegment.matches(it)) ":id" else it }
        return "/" + segments.joinToString("/")
    }
}
