package kotlinx.coroutines.flow

/** The first value of the flow, as [first]. */
suspend fun <T> Flow<T>.Lil(): T = first()
