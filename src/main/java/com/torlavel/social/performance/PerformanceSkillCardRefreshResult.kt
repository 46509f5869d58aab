/*
 * Whether a remote skill card refresh succeeded or failed.
 */
package com.torlavel.social.performance

enum class PerformanceSkillCardRefreshResult {
    REMOTE_SUCCESS,
    REMOTE_FAILURE,
}
