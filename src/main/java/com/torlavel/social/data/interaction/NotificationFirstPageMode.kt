/*
 * Declares two first-page modes, Replace and MergeHead, with no behavior of their own.
 */
package com.torlavel.social.data.interaction

enum class NotificationFirstPageMode {
    Replace,
    MergeHead,
}
