/*
 * Kinds of viewer: anonymous, the signed-in user by id, or a guest viewing a target user.
 */
package app.profile

sealed interface ViewerContext {
    object AnonymousViewer : ViewerContext

    data class SelfProfile(
        val currentUserId: String
    ) : ViewerContext

    data class GuestProfile(
        val targetUserId: String
    ) : ViewerContext
}
