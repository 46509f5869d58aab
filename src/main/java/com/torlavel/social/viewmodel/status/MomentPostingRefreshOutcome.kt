/*
 * Possible results of the refresh step after a moment is posted.
 */
package com.torlavel.social.viewmodel.status

enum class MomentPostingRefreshOutcome {
    Completed,
    Unavailable,
    Failed,
}
