package com.torlavel.social.data.conversation

import java.security.MessageDigest

/**
 * Lowercase hex SHA-256 of the string's default-charset bytes, always 64 characters.
 */
internal fun String.historyPrivacyDigest(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray())
        .joinToString(separator = "") { "%02x".format(it) }

/**
 * Renders as "[1..5, 8..9]"; an empty list gives "[]".
 */
private fun List<CoverageSegment>.rangeSummary(): String =
    joinToString(prefix = "[", postfix = "]") { segment -> "${segment.lowerInclusiveSeq}..${segment.upperInclusiveSeq}" }
