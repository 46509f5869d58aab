/*
 * Decides from the owner's risk disposition and the kind of viewer whether a conversation may be
 * shown.
 */
package app.profile

import com.torlavel.social.model.foundation.RiskDispositionType
import com.torlavel.social.model.foundation.RiskInfo

object ConversationVisibility {
    fun canViewConversation(
        ownerUserId: String,
        riskInfo: RiskInfo?,
        viewerContext: ViewerContext
    ): Boolean {
        // Missing risk info counts as Unknown and is visible; NotRecommend hides only from
        // anonymous viewers; SelfVisible shows only to a SelfProfile whose id equals the owner's,
        // so a GuestProfile gets false.
        return when (riskInfo?.dispositionType ?: RiskDispositionType.Unknown) {
            RiskDispositionType.Unknown,
            RiskDispositionType.Normal -> true
            RiskDispositionType.Ban -> false
            RiskDispositionType.NotRecommend -> viewerContext !is ViewerContext.AnonymousViewer
            RiskDispositionType.SelfVisible -> {
                val selfViewer = viewerContext as? ViewerContext.SelfProfile
                selfViewer?.currentUserId == ownerUserId
            }
        }
    }
}
