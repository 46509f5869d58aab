/*
 * Reports device activation through the injected callbacks, with a mutex so concurrent attempts
 * run one at a time. Each attempt skips if already done; otherwise it gathers the OAID and
 * first-launch time and reports them. Success is persisted through markReported, while a
 * ServiceException only sets the in-memory flag.
 */
package com.torlavel.social.manager

import com.torlavel.social.exception.ServiceException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 设备激活上报器。
 *
 * 用 [Mutex] 保证 [attempt] 的临界区：检查标志、取 OAID、上报、标记为已上报
 * 是一个不可分割的读-改-写序列。[reported] 在后端以 [ServiceException] 拒绝时于锁内置位，
 * 之后同进程内的调用直接跳过；其他失败不置位，下次调用会重试。
 */
class DeviceActivationReporter(
    private val isReported: suspend () -> Boolean,
    private val markReported: suspend () -> Unit,
    private val awaitOaid: suspend () -> String?,
    private val firstLaunchTimeMs: suspend () -> Long?,
    private val report: suspend (oaid: String?, firstLaunchTime: Long?) -> Result<Unit>,
) {
    @Volatile
    var reported = false
        private set

    private val mutex = Mutex()

    suspend fun attempt() {
        mutex.withLock {
            // The in-memory flag is checked before the persisted lookup, so calls after a backend
            // rejection skip it. The inline return also releases the lock.
            if (reported) return
            if (isReported()) return
            val oaid = awaitOaid()
            val firstLaunchTime = firstLaunchTimeMs()
            report(oaid, firstLaunchTime).fold(
                onSuccess = {
                    markReported()
                },
                onFailure = { e ->
                    when (e) {
                        is ServiceException -> {
                            reported = true
                        }

                        else -> {
                        }
                    }
                }
            )
        }
    }
}
