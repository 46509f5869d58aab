package com.torlavel.social.performance

/**
 * The page request a network call is timed for.
 */
enum class PerformanceNetworkContext {
    MomentsSkillCard,
}
