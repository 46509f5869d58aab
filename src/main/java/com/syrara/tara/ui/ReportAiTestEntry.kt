package com.syrara.tara.ui

/**
 * Reports a single fixed behavior event tagged ai-test-entry: the AI-test behavior report probe.
 */
internal suspend fun DebugActivity.reportAiTestEntry() =
    socialRepository.reportBehavior(
        behaviorType = 1,
        entryType = 13,
        entryIds = listOf("ai-test-entry"),
    )
