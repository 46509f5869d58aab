/*
 * One Handler on the main looper, created on first use under lazy's default lock.
 */
package handler

import android.os.Handler
import android.os.Looper

/**
 * The app-wide handler of the main thread.
 */
object MainHandler {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
