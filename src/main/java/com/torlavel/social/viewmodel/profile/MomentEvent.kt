/*
 * Defines a closed set of moment events; because the interface is sealed, a when over MomentEvent
 * can cover every case without an else branch.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.UserDemand

sealed interface MomentEvent {
    object ClearMoments : MomentEvent
    data class SelectedUserDemandEvent(val selectedUserDemand: UserDemand?) : MomentEvent
    data class PinMoment(val momentId: String, val isTop: Boolean) : MomentEvent
    data class SetMomentPrivate(val momentId: String) : MomentEvent
    /**
     * momentId is nullable, so this event can carry a selection with no moment in it.
     */
    data class SelectedMomentEvent(val momentId: String?) : MomentEvent
    object ReloadMoments : MomentEvent
    object UnpinAllMoments : MomentEvent
}
