/*
 * Creates daemon threads that all share one given name; daemon threads don't keep the JVM running.
 */
package com.torlavel.social.performance

import java.util.concurrent.ThreadFactory

internal class NamedDaemonThreadFactory(
    private val threadName: String,
) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, threadName).apply { isDaemon = true }
}
