/*
 * Renders the share sheet's note input as a fixed-height rounded text field with a placeholder
 * while empty. Each edit passes through enforceWidthLimit, is stored in the shared noteFieldValue,
 * and its text is sent to the view model through updateNote. While interaction is locked the field
 * is disabled and edits are dropped.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.utils.enforceWidthLimit

/**
 * Takes the note state and actions up front, so the composable itself needs only the caller's
 * bounds-tracking modifier.
 */
private class ConversationShareNoteFieldContent(
    private val noteTextStyle: androidx.compose.ui.text.TextStyle,
    private val noteFieldValue: MutableState<TextFieldValue>,
    private val state: State<ConversationShareUiState>,
    private val viewModel: ConversationShareActions
) {
    @Composable
    operator fun invoke(boundsTrackingModifier: Modifier) {
        val currentValue = noteFieldValue.value
        GlowCursorTextField(
            value = currentValue,
            onValueChange = { newValue ->
                if (!viewModel.state.value.isInteractionLocked) {
                    // The stored value, not the captured currentValue, is passed as previousValue,
                    // so it includes edits accepted since the last recomposition.
                    val normalizedValue = enforceWidthLimit(
                        newValue = newValue,
                        previousValue = noteFieldValue.value,
                        maxWord = 10000
                    )
                    // The field state is set to the limited value before the view model is
                    // notified, and the view model receives only the plain text, without
                    // selection.
                    noteFieldValue.value = normalizedValue
                    viewModel.updateNote(normalizedValue.text)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White.copy(alpha = 0.06f))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
                .padding(16.dp)
                .then(boundsTrackingModifier),
            enabled = !readShareState(state).isInteractionLocked,
            textStyle = noteTextStyle,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Placeholder and inner field share a top-start Box, so the hint sits where
                    // typing starts and vanishes once any text is stored.
                    if (noteFieldValue.value.text.isEmpty()) {
                        Text(
                            text = "顺便说点什么吧...",
                            style = noteTextStyle.copy(color = Color.White.copy(alpha = 0.4f))
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}
