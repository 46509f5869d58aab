/*
 * Wraps a Long share attempt ID so the compiler keeps it apart from other Longs.
 */
package com.torlavel.social.data.conversation

@JvmInline
value class ShareAttemptId(val value: Long)
