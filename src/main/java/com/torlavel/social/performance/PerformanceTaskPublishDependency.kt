package com.torlavel.social.performance

/**
 * State of one dependency the task publish page waits for.
 */
enum class PerformanceTaskPublishDependency {
    NOT_REQUIRED,
    PENDING,
    SUCCESS,
    FAILURE,
}
