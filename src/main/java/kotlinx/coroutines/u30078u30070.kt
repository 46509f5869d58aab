package kotlinx.coroutines

/** The app's name for [CompletableDeferred]. */
typealias u30078u30070<T> = CompletableDeferred<T>
