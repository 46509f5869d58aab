/*
 * Result of one batch append: accepted count, deferred count, and a limit flag.
 */
package com.torlavel.social.data

data class SystemNoticeBatchAppendResult(
    val acceptedCount: Int,
    val deferredCount: Int,
    val reachedLimit: Boolean,
)
