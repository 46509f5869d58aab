/*
 * Copies the note from the share UI state into the local text field and puts the cursor at its
 * end, so a note "hi" gets selection 2.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.syncNoteField(
    noteFieldValue: MutableState<TextFieldValue>,
    state: State<ConversationShareUiState>
) {
    val remoteNote = readShareState(state).note
    // Returning early when the text already matches keeps the user's current cursor and selection,
    // which a replacement value would move to the end.
    if (noteFieldValue.value.text == remoteNote) return
    noteFieldValue.value = TextFieldValue(
        text = remoteNote,
        selection = TextRange(remoteNote.length)
    )
}
