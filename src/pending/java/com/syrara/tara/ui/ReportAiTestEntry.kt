package com.syrara.tara.ui

/**
 * Reports a single fixed event tagged ai-test-entry, with syncNow set.
 */
private suspend fun DebugActivity.reportAiTestEntry() =
    socialRepository.reportBehavior(
        eventType = 1,
        targetType = 13,
        tags = listOf("ai-test-entry"),
        success = true,
        strength = 3,
        syncNow = true,
    )
