package com.torlavel.social.viewmodel.osdetail

/**
 * Editor actions are stateless singletons, compared by identity.
 */
sealed interface ObservationEditorAction {
    object Close : ObservationEditorAction

    object Save : ObservationEditorAction

    object Discard : ObservationEditorAction

    object Delete : ObservationEditorAction
}
