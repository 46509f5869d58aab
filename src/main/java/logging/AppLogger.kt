/*
 * Routes every logging call of the app to one method that writes a line through
 * android.util.Log.println. The other functions only rename arguments or supply defaults before
 * calling it, so changing the output format there changes it everywhere; TaraLogger and Logger are
 * aliases of this same object.
 */
package logging

import android.util.Log

/**
 * The app's logger: every entry goes to logcat at the given priority (android.util.Log levels),
 * with the throwable's full chain appended. Callers name the level `priority` or `level`; the
 * short names (d, i, w, e, ...) take the same arguments and default to their own level.
 */
object AppLogger {
    /** Reached by callers as TaraLogger.AppLogger. */
    @JvmStatic
    val AppLogger: AppLogger get() = this

    /** defaultMask: some callers also pass the Kotlin default-argument mask of the call; it changes nothing. */
    @JvmStatic
    @JvmOverloads
    fun log(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.DEBUG, isDebug: Boolean = false, defaultMask: Int = 0) {
        // The chain text follows the message on a new line only when a throwable was given.
        val text = if (throwable == null) message else message + "\n" + throwable.formatChain()
        // isDebug only prefixes the text; it does not filter the entry out.
        Log.println(priority, tag, if (isDebug) "[debug] $text" else text)
    }

    /** The named forms: tag or component, message or msg, throwable or error, level or status or logLevel. */
    fun log(tag: String = "", message: String = "", throwable: Throwable? = null, level: Int = Log.DEBUG, msg: String? = null, component: String? = null, error: Throwable? = null, status: Int? = null, logLevel: Int? = null) =
        log(component ?: tag, msg ?: message, error ?: throwable, priority = logLevel ?: status ?: level)

    fun d(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.DEBUG, isDebug: Boolean = false, defaultMask: Int = 0) = log(tag, message, throwable, priority, isDebug)
    /**
     * The level overloads have no default, so a call that names level resolves here and logs at
     * exactly that level, which need not be DEBUG.
     */
    fun d(tag: String, message: String, throwable: Throwable? = null, level: Int) = log(tag, message, throwable, level)
    /**
     * Defaults to INFO, but a passed priority wins, so i(..., priority = Log.ERROR) logs as an
     * error.
     */
    fun i(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.INFO, isDebug: Boolean = false) = log(tag, message, throwable, priority, isDebug)
    fun i(tag: String, message: String, throwable: Throwable? = null, level: Int) = log(tag, message, throwable, level)
    fun w(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.WARN, isDebug: Boolean = false) = log(tag, message, throwable, priority, isDebug)
    fun w(tag: String, message: String, throwable: Throwable? = null, level: Int) = log(tag, message, throwable, level)
    fun e(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.ERROR, isDebug: Boolean = false, defaultMask: Int = 0) = log(tag, message, throwable, priority, isDebug)
    fun e(tag: String, message: String, throwable: Throwable? = null, level: Int) = log(tag, message, throwable, level)
    /**
     * info, error, logError, perf and internal are the same call with other defaults; info and
     * error match i and e without isDebug.
     */
    fun info(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.INFO) = log(tag, message, throwable, priority)
    fun error(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.ERROR) = log(tag, message, throwable, priority)
    fun logError(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.ERROR) = log(tag, message, throwable, priority)
    /**
     * Always WARN; there is no priority parameter.
     */
    fun appW(tag: String, message: String, throwable: Throwable? = null) = log(tag, message, throwable, Log.WARN)
    /**
     * Takes no throwable, so the entry never has a chain appended.
     */
    fun logFusedMessage(tag: String, message: String, logLevel: Int = Log.DEBUG) = log(tag, message, priority = logLevel)
    fun perf(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.DEBUG) = log(tag, message, throwable, priority)
    fun internal(tag: String, message: String, throwable: Throwable? = null, priority: Int = Log.DEBUG) = log(tag, message, throwable, priority)
    /**
     * Takes the level under the name level and defaults to DEBUG.
     */
    fun conversation(tag: String, message: String, throwable: Throwable? = null, level: Int = Log.DEBUG) = log(tag, message, throwable, level)
}

/** The same logger under the name most of the app's older files use. */
typealias TaraLogger = AppLogger

/** The same logger under the name some data-layer files import. */
typealias Logger = AppLogger
