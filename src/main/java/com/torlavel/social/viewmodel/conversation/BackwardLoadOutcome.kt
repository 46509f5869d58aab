/*
 * Enumerates four outcomes a backward load can report, including failure and staleness.
 */
package com.torlavel.social.viewmodel.conversation

internal enum class BackwardLoadOutcome {
    Progress,
    NoProgress,
    Failed,
    Stale,
}
