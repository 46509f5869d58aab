package kotlinx.coroutines.flow

/** A flow of the one value, as [flowOf]. */
fun <T> u3007O(value: T): Flow<T> = flowOf(value)
