/*
 * Names an inbox target by either an item id or a session id.
 */
package app.profile

data class ConversationInboxTarget(
    val itemId: String? = null,
    val sessionId: String? = null
) {
    fun validate() {
        // Passes only when exactly one id is non-blank; both blank or both set throws
        // IllegalArgumentException.
        require(itemId.isNullOrBlank() != sessionId.isNullOrBlank()) {
            "Conversation inbox target requires exactly one of itemId or sessionId"
        }
    }
}
