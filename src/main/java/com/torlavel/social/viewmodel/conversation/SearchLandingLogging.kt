/*
 * Writes search-landing diagnostics through the app logger under one fixed tag, and shortens ids
 * for those lines.
 */
package com.torlavel.social.viewmodel.conversation

import logging.TaraLogger

private const val SEARCH_LANDING_TAG = "SearchLanding"

/** One search-landing log line: [priority] is an android.util.Log level, [stage] names the step. */
internal fun logSearchLanding(priority: Int, stage: String, message: String) {
    // No throwable is passed, so each line carries only the stage and the message.
    TaraLogger.log(SEARCH_LANDING_TAG, "stage=$stage $message", null, priority)
}

/** The last six characters of an id for logs; null stays "null". */
internal fun String?.shortId(): String = this?.takeLast(6) ?: "null"
