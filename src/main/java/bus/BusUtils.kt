/*
 * Keeps one Channel per key, created on first request and shared by every getter, since all of
 * them delegate to getBus. A Channel pairs a MutableLiveData with a counter that post raises on
 * the main thread and observe compares against.
 */
package bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面与模块之间的事件总线：按事件名取得通道，post 发送，observe 随生命周期接收。
 * An observer only receives events posted after it subscribed.
 */
object BusUtils {

    private val channels = ConcurrentHashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getBus(key: String): Channel<T> =
        channels.getOrPut(key) { Channel() } as Channel<T>

    fun <T> get(key: String, type: Class<T>): Channel<T> = getBus(key)

    fun get(key: String): Channel<Any?> = getBus(key)

    fun channel(key: String): Channel<Any?> = getBus(key)

    inline fun <reified T> of(key: String): Channel<T> = getBus(key)

    class Channel<T> {
        private val liveData = MutableLiveData<T>()
        private val mainHandler = Handler(Looper.getMainLooper())

        /** Counts the events set on the main thread. */
        private var version = 0

        fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                version++
                liveData.value = value
            } else {
                // Off the main thread the post is queued again on the main looper, so version and
                // the LiveData value change only on the main thread.
                mainHandler.post { post(value) }
            }
        }

        fun observe(owner: LifecycleOwner, observer: Observer<T>) {
            val startVersion = version
            // Starts at the version current at subscription, so the last value that LiveData
            // replays is dropped. For example, subscribing at version 3 skips value 3 and forwards
            // the post that makes it 4.
            var seen = startVersion
            liveData.observe(owner) { value ->
                // LiveData hands a new observer the last value; skip it and repeats
                if (version > seen) {
                    seen = version
                    observer.onChanged(value)
                }
            }
        }
    }
}
