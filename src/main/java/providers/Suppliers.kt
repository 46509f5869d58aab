package providers

import javax.inject.Provider
import tasks.api.Supplier

/** Hands a dependency-injection provider on as a [Supplier]. */
object Suppliers {
    /** A [Supplier] that asks [provider] for its value on each call. */
    @JvmStatic
    fun <T> toSupplier(provider: Provider<T>): Supplier<T> = Supplier { provider.get() }
}
