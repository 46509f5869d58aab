package kotlinx.coroutines.flow

/** The app's name for [StateFlow]. */
typealias u300780o<T> = StateFlow<T>
