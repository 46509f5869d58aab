package kotlinx.coroutines.flow

/** The app's name for [MutableStateFlow]. */
typealias OoO08o<T> = MutableStateFlow<T>
