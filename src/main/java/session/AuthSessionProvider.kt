/*
 * Implementations are held by SessionProviderHolder, and either value may be null.
 */
package session

/**
 * Supplies the signed-in session: the token and the user id, read on every call.
 */
interface AuthSessionProvider {
    fun getSessionId(): String?

    fun getUid(): String?
}
