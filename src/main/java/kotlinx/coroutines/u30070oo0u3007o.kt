package kotlinx.coroutines

/** The app's name for [Deferred]. */
typealias u30070oo0u3007o<T> = Deferred<T>
