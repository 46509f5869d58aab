/*
 * Accumulates counts of avatar load results in mutable integer fields. Callers feed results one at
 * a time through recordResult and read the fields afterwards. A successful load increments the
 * counter for its source, and a failed load from any source goes to failures. CANCELLED always
 * counts as a cancellation and FAILURE always counts as a failure, whatever their succeeded flag
 * says.
 */
package com.torlavel.social.viewmodel.conversation

/**
 * Counts avatar load outcomes by source. The bounds are the batch id (lower) and the batch start
 * time in ms (upper); the tally itself never reads them.
 */
internal class AvatarLoadTally(
    val lowerBound: Long,
    val upperBound: Long
) {
    /**
     * All seven counters start at zero. Each recorded result increments exactly one of them, so
     * their sum equals the number of results recorded unless a caller writes the fields directly.
     */
    var memoryCacheHits = 0
    var memoryHits = 0
    var diskHits = 0
    var networkHits = 0
    var unknownSourceHits = 0
    var cancellations = 0
    var failures = 0

    /**
     * For example, a succeeded DISK result increments diskHits, and a failed DISK result
     * increments failures.
     */
    fun recordResult(result: ConversationHomeAvatarLoadResult) {
        when (result.source) {
            ConversationHomeAvatarLoadSource.MEMORY_CACHE -> {
                if (result.succeeded) {
                    memoryCacheHits += 1
                } else {
                    failures += 1
                }
            }

            ConversationHomeAvatarLoadSource.MEMORY -> {
                if (result.succeeded) {
                    memoryHits += 1
                } else {
                    failures += 1
                }
            }

            ConversationHomeAvatarLoadSource.DISK -> {
                if (result.succeeded) {
                    diskHits += 1
                } else {
                    failures += 1
                }
            }

            ConversationHomeAvatarLoadSource.NETWORK -> {
                if (result.succeeded) {
                    networkHits += 1
                } else {
                    failures += 1
                }
            }

            ConversationHomeAvatarLoadSource.UNKNOWN -> {
                if (result.succeeded) {
                    unknownSourceHits += 1
                } else {
                    failures += 1
                }
            }

            ConversationHomeAvatarLoadSource.FAILURE -> failures += 1
            ConversationHomeAvatarLoadSource.CANCELLED -> cancellations += 1
        }
    }
}
