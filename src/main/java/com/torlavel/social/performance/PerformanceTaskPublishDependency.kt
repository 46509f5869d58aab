package com.torlavel.social.performance

/**
 * Private, so usable only within this file.
 */
private enum class PerformanceTaskPublishDependency {
    NOT_REQUIRED,
    PENDING,
    SUCCESS,
    FAILURE,
}
