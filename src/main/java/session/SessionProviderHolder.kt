/*
 * The provider is null until setSessionProvider runs, and a later call replaces it. The field is
 * volatile, so other threads see the provider once it is registered.
 */
package session

/**
 * Holds the session provider that the auth module registers when it is initialised.
 */
object SessionProviderHolder {

    @Volatile
    var provider: AuthSessionProvider? = null
        private set

    fun setSessionProvider(provider: AuthSessionProvider) {
        this.provider = provider
    }
}
