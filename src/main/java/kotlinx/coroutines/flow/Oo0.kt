package kotlinx.coroutines.flow

object Oo0 {
    /** The flow without repeated equal values, as [distinctUntilChanged]. */
    @JvmStatic
    fun <T> ILL(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}
