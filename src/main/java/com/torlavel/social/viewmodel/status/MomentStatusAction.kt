/*
 * Either updates the moment with the given ID or dismisses.
 */
package com.torlavel.social.viewmodel.status

sealed interface MomentStatusAction {
    data class Update(val momentId: String) : MomentStatusAction
    object Dismiss : MomentStatusAction
}
