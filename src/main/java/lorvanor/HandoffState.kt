package lorvanor

import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.UserDemand
import com.torlavel.social.model.presentation.UserDemandLoadState

/**
 * Returns the [ProfilePresentation] Profile should render for the current
 * [ownerUserId] / [userDemand] / [loadState] / [viewerContext] tuple.
 *
 * For anonymous viewers `loadState` is checked first; otherwise an available
 * snapshot decides, and without one the load state decides.
 */
fun resolveState(
    ownerUserId: String,
    userDemand: UserDemand?,
    loadState: UserDemandLoadState,
    viewerContext: ViewerContext,
): ProfilePresentation {
    // Anonymous viewer: `PENDING` and `LOADING` map to the same
    // presentation, and `FAILED` maps to `Hidden`.
    if (viewerContext is ViewerContext.AnonymousViewer) {
        // SUCCESS falls through, so an anonymous viewer with a snapshot still goes through the
        // visibility check below.
        when (loadState) {
            UserDemandLoadState.PENDING,
            UserDemandLoadState.LOADING,
                -> return ProfilePresentation.Empty
            UserDemandLoadState.FAILED ->
                return ProfilePresentation.Hidden
            else -> { /* SUCCESS — fall through to explicit presentation */ }
        }
    }

    // A snapshot is available: it is `Visible` only if its demand is not
    // empty and the viewer may see it.
    if (userDemand != null) {
        // Visibility is checked only for non-empty demand; an empty snapshot never reaches
        // canViewConversation.
        val allowed = userDemand.demand.isNotEmpty() &&
            ConversationVisibility.canViewConversation(
                ownerUserId = ownerUserId,
                riskInfo = userDemand.riskInfo,
                viewerContext = viewerContext,
            )
        // A non-empty demand the viewer may not see renders as Loading, not Hidden, so nothing of
        // it is exposed.
        return if (allowed) ProfilePresentation.Visible(userDemand) else ProfilePresentation.Loading
    }

    // No snapshot has arrived yet, route by load state.
    return when (loadState) {
        UserDemandLoadState.PENDING,
        UserDemandLoadState.LOADING,
            -> ProfilePresentation.Empty
        UserDemandLoadState.FAILED ->
            ProfilePresentation.Hidden
        // SUCCESS with no snapshot yet renders Loading, while PENDING and LOADING render Empty.
        UserDemandLoadState.SUCCESS ->
            ProfilePresentation.Loading
    }
}

/** Returns the demand of a `Visible` presentation, or null. */
fun ProfilePresentation.toUserDemand(): UserDemand? = (this as? ProfilePresentation.Visible)?.userDemand
