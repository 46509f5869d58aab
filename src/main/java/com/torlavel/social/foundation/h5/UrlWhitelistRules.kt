/*
 * Holds compiled java.util.regex patterns and tests URLs against them; the companion builds the
 * list from raw strings under count and length caps.
 */
package com.torlavel.social.foundation.h5

import java.util.regex.Pattern

internal class UrlWhitelistRules(
    internal val rules: List<Pattern>,
) {
    fun matchesAny(committedTopLevelUrl: String): Boolean {
        // A URL that isHttpUrl rejects fails before any pattern runs.
        if (!committedTopLevelUrl.isHttpUrl()) return false
        return rules.any { pattern ->
            runCatching {
                // matches() requires the whole URL to fit the pattern, and a pattern that throws
                // counts as no match.
                pattern.matcher(committedTopLevelUrl).matches()
            }.getOrDefault(false)
        }
    }

    internal companion object {
        private const val MAX_PATTERN_COUNT = 64
        private const val MAX_PATTERN_LENGTH_CHARS = 1024

        fun from(entries: List<String>): UrlWhitelistRules {
            // A list of 65 or more entries yields no rules at all, so every URL then fails instead
            // of the list being cut.
            if (entries.size > MAX_PATTERN_COUNT) return UrlWhitelistRules(emptyList())

            val compiled =
                entries
                    .mapNotNull { source ->
                        source.takeIf { it.isNotBlank() && it.length <= MAX_PATTERN_LENGTH_CHARS }
                            ?.let { candidate ->
                                runCatching {
                                    Pattern.compile(candidate)
                                }.getOrNull()
                            }
                    }

            return UrlWhitelistRules(compiled)
        }
    }
}
