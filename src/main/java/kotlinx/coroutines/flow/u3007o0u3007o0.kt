package kotlinx.coroutines.flow

/** The app's name for [Flow]. */
typealias u3007o0u3007o0<T> = Flow<T>
