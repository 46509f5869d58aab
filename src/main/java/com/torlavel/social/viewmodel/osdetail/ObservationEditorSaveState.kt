/*
 * Tells whether an editor session accepts edits or has a save in progress.
 */
package com.torlavel.social.viewmodel.osdetail

enum class ObservationEditorSaveState {
    Editing,
    Saving
}
