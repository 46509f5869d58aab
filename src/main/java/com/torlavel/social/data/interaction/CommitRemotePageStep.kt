package com.torlavel.social.data.interaction

/** Runs the given commit step for one fetched page. */
internal suspend fun <P> commitRemotePageStep(
    commit: suspend (P) -> NotificationSyncResult,
    page: P,
): NotificationSyncResult = commit(page)
