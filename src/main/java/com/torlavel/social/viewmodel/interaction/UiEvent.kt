/*
 * Either a toast naming a message resource id, or a dismissal signal.
 */
package com.torlavel.social.viewmodel.interaction

sealed interface UiEvent {
    data class ShowToast(val messageRes: Int) : UiEvent
    object Dismissed : UiEvent
}
