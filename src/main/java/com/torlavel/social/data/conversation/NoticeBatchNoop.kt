/*
 * Suspending no-op that does nothing and returns Unit when called.
 */
package com.torlavel.social.data.conversation

internal suspend fun noNoticeBatchHomeWrite() = Unit
