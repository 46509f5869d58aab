package com.torlavel.social.data.interaction

/**
 * Replace overwrites the cached list; MergeHead folds a fresh first page onto it.
 */
internal enum class NotificationFirstPageMode {
    Replace,
    MergeHead,
}
