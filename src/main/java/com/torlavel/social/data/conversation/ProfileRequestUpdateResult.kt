/*
 * Tells callers whether a profile request went out now or was already made today.
 */
package com.torlavel.social.data.conversation

enum class ProfileRequestUpdateResult {
    SentFirstTime,
    AlreadyRequestedToday,
}
