/*
 * Logs the end of a navigation collector and decrements the shared active-collector counter, so
 * each stop should pair with one increment.
 */
package com.torlavel.social

import logging.AppLogger

internal fun onNavCollectorStopped(
    collectorId: Int,
    navControllerHash: Int,
    cause: Throwable?
) {
    val remaining = SocialMainViewModel.activeNavCollectors.decrementAndGet()
    // A non-null cause raises the log priority from 4 to 5.
    AppLogger.log(
        "SocialMainViewModel",
        "navCollector stop collectorId=$collectorId navControllerHash=$navControllerHash " +
            "activeCollectorCount=$remaining cause=${cause?.javaClass?.simpleName ?: "none"}",
        priority = if (cause == null) 4 else 5
    )
}
