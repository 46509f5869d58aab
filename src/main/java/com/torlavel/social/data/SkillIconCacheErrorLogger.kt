/*
 * Logs a failed skill icon cache operation, using the operation's name in lowercase together with
 * the exception.
 */
package com.torlavel.social.data

import java.util.Locale
import logging.AppLogger

internal val SkillIconCacheErrorLogger: (SkillIconCacheOperation, Exception) -> Unit = { operation, exception ->
    AppLogger.log(
        "SocialRepository",
        "skill icon cache ${operation.name.lowercase(Locale.ROOT)} failed",
        exception,
    )
}
