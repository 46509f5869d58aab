/*
 * Keeps a shared queue of server-issued message ids and refills it in the background. initialize
 * stores the repository and checks the queue. If it holds fewer than POOL_SIZE ids and no refill
 * is running, it sets the generating flag and launches one coroutine that requests 100 ids and
 * appends them. The flag is cleared when that coroutine ends, whether it succeeds or fails.
 * getBackupMsgId builds an id locally without the repository.
 */
package com.torlavel.social.manager

import com.torlavel.social.data.SocialRepository
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import logging.AppLogger
import kotlinx.coroutines.SupervisorJob

object MsgIdManager {

    private const val TAG = "MsgIdManager"

    // New ids are generated only while the queue holds fewer than this many
    private const val POOL_SIZE = 30

    internal lateinit var repository: SocialRepository

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Registered under the standard CoroutineExceptionHandler key, so the refill launch sends
     * uncaught failures to this logger.
     */
    private val exceptionHandler = MsgIdExceptionHandler(CoroutineExceptionHandler)

    private class MsgIdExceptionHandler(
        key: CoroutineContext.Key<*>
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler  {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLogger.log(TAG, "Coroutine Exception: ${exception.message}", exception)
        }
    }


    internal val msgIds = ConcurrentLinkedQueue<String>()
    private val lock = Mutex()

    /**
     * Mark whether message IDs are generating
     */
    internal val generating = AtomicBoolean(false)

    fun initialize(repository: SocialRepository) {
        this.repository = repository
        if (msgIds.size < POOL_SIZE) {
            if (generating.get()) {
                AppLogger.log(TAG, "generating message id, skip")
            } else {
                generating.set(true)
                // initialize must run before any refill, because the coroutine reads the lateinit
                // repository.
                scope.launch(exceptionHandler, block = generateMsgIds())
            }
        }
    }

    private fun generateMsgIds(): suspend CoroutineScope.() -> Unit = {
        try {
            // getOrThrow turns a failed Result into an exception; finally still clears the flag,
            // so a later initialize can retry.
            msgIds.addAll(repository.generateMsgIds(100).getOrThrow().msgId)
        } finally {
            generating.set(false)
        }
    }

    fun getBackupMsgId(): String {
        // Example: the 36-character UUID drops its four hyphens, leaving "backup_" plus 32 hex
        // characters.
        return "backup_" + UUID.randomUUID().toString().replace("-", "")
    }
}
