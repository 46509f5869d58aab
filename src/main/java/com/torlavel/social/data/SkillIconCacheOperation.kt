/*
 * Names the cache step, read or write, that failed when it is reported to onCacheFailure.
 */
package com.torlavel.social.data

internal enum class SkillIconCacheOperation {
    READ,
    WRITE,
}
