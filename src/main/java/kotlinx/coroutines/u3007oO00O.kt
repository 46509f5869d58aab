package kotlinx.coroutines

object u3007oO00O {
    /** A scope on the main thread with a supervisor job, as [MainScope]. */
    @JvmStatic
    fun IL1Iii(): CoroutineScope = MainScope()
}
