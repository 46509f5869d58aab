/*
 * httpRules drive both isHttpLink and the text scanner findAll, while httpsRules are used only by
 * isHttpsLinkCommitted, which needs an HTTPS-only scheme and a full-string pattern match. A
 * pattern that throws is absorbed by runCatching and yields no matches or false.
 */
package com.torlavel.social.foundation.h5

/**
 * H5 链接规则集。
 *
 * 按规则列表的顺序扫描，后续匹配不得与已保留的区间重叠，所有最终区间
 * 都使用半开语义 `[start, endExclusive)`。
 */
class H5LinkRuleSet internal constructor(
    private val httpRules: UrlWhitelistRules,
    private val httpsRules: H5LinkRules,
    val fingerprint: H5AccessRuleFingerprint,
) {
    fun isHttpLink(committedTopLevelUrl: String): Boolean {
        return httpRules.matchesAny(committedTopLevelUrl)
    }

    fun findAll(plainText: String): List<H5TextLinkMatch> {
        if (plainText.isEmpty()) return emptyList()

        val accepted = mutableListOf<H5TextLinkMatch>()

        for (pattern in httpRules.rules) {
            val matches = runCatching {
                val matcher = pattern.matcher(plainText)
                val result = mutableListOf<H5TextLinkMatch>()
                while (matcher.find()) {
                    val start = matcher.start()
                    val endExclusive = matcher.end()
                    // Zero-length matches are skipped, so a pattern that can match empty text adds
                    // no link.
                    if (endExclusive <= start) continue
                    val candidate = matcher.group()
                    if (!candidate.isAllowedUrl(AllowedH5Schemes.HttpAndHttps)) continue
                    // Each candidate must pass both the http/https scheme check and
                    // httpRules.matchesAny.
                    if (!httpRules.matchesAny(candidate)) continue
                    result.add(H5TextLinkMatch(start, endExclusive, candidate))
                }
                result
            }.getOrElse {
                emptyList()
            }

            // Earlier patterns win. If [0,10) was already accepted, a later [5,12) is dropped, but
            // [10,15) is kept, because half-open ranges that only touch do not overlap.
            for (match in matches) {
                // 只保留与已接受区间不重叠的匹配
                if (accepted.none { it.start < match.endExclusive && match.start < it.endExclusive }) {
                    accepted.add(match)
                }
            }
        }

        // Acceptance order follows pattern order rather than text position, so the result is
        // sorted by start and then by end.
        return accepted.sortedWith(compareBy<H5TextLinkMatch>({ it.start }, { it.endExclusive }))
    }

    fun isHttpsLinkCommitted(committedTopLevelUrl: String): Boolean {
        if (!committedTopLevelUrl.isAllowedUrl(AllowedH5Schemes.HttpsOnly)) return false
        return httpsRules.rules.any { pattern ->
            runCatching { pattern.matcher(committedTopLevelUrl).matches() }.getOrDefault(false)
        }
    }

    companion object
}
