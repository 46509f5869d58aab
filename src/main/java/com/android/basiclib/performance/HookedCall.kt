/*
 * Wraps a Retrofit Call so observer hooks run around it without changing the result the caller
 * sees. Both enqueue and execute first claim the single-use flag and run the start hook. If that
 * hook returns a failure, they report it to the completion hook and fail the call without touching
 * the delegate. Otherwise they forward to the delegate and report each response or error to the
 * completion hook before the caller gets it. Cancel runs its hook after delegating, and clone can
 * be replaced outright by the clone hook.
 */
package com.android.basiclib.performance

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Request
import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HookedCall<T>(
    private val delegate: Call<T>,
    private val onStart: ((Call<T>) -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
    private val cloneHook: ((Call<T>) -> Call<T>?)? = null,
    private val onComplete: (Call<T>, Response<T>?, Throwable?) -> Unit
) : Call<T> {

    /**
     * Set by the first enqueue or execute, so a second run of either throws; cancel and clone
     * never change it.
     */
    private val executed = AtomicBoolean(false)

    // Fatal errors are rethrown; IOException, RuntimeException and Error are ignored,
    // any other failure is returned so the call fails with it.
    private fun runOnStart(): Throwable? = try {
        onStart?.invoke(delegate)
        null
    } catch (t: Throwable) {
        if (t is VirtualMachineError || t is ThreadDeath || t is LinkageError) throw t
        if (t is IOException || t is RuntimeException || t is Error) null else t
    }

    private fun notifyComplete(response: Response<T>?, error: Throwable?) {
        // 回调已进入业务线程；观察处理异常不能改变请求最终的 success/failure 分发。
        runCatching {
            onComplete(delegate, response, error)
        }
    }

    override fun enqueue(callback: Callback<T>) {
        if (callback == null) throw NullPointerException("callback == null")
        // The flag is claimed before the start hook runs, so a call failed by that hook still
        // counts as executed.
        if (!executed.compareAndSet(false, true)) throw IllegalStateException("Already executed.")

        runOnStart()?.let { error ->
            notifyComplete(null, error)
            callback.onFailure(this, error)
            return
        }

        // Results are re-addressed to this wrapper, so the caller's callback receives the call it
        // holds rather than the delegate.
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                notifyComplete(response, null)
                callback.onResponse(this@HookedCall, response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                notifyComplete(null, t)
                callback.onFailure(this@HookedCall, t)
            }
        })
    }

    override fun execute(): Response<T> {
        if (!executed.compareAndSet(false, true)) throw IllegalStateException("Already executed.")
        runOnStart()?.let { error ->
            notifyComplete(null, error)
            throw error
        }
        // Completion is reported before the response is returned or the error rethrown;
        // notifyComplete swallows any failure of the completion hook.
        return try {
            delegate.execute().also { notifyComplete(it, null) }
        } catch (t: Throwable) {
            notifyComplete(null, t)
            throw t
        }
    }

    override fun cancel() {
        try {
            delegate.cancel()
        } finally {
            // 取消原语已经释放等待者；完成/内存回调不得遮蔽取消结果。
            runCatching { onCancel?.invoke() }
        }
    }

    override fun isExecuted(): Boolean = executed.get()

    override fun clone(): Call<T> {
        val cloned = delegate.clone()
        // A non-null result from the clone hook is returned as is. On null, the clone is wrapped
        // with only the completion hook, so start, cancel and clone hooks are not carried over.
        cloneHook?.invoke(cloned)?.let { return it }
        return HookedCall(
            delegate = cloned,
            onComplete = onComplete
        )
    }

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
