/*
 * Splices each live transcript into the draft captured when listening began, at its cursor,
 * capping the combined display width at 10000. Every emission restarts from that same base value,
 * so a newer transcript replaces the earlier one instead of being appended to it. The result is
 * written into the view model state through a compare-and-set loop.
 */
package com.torlavel.social.viewmodel.conversation

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal class InsertTranscriptCollector(
    private val baseValue: TextFieldValue,
    private val model: ConversationDetailViewModel
) : FlowCollector<String> {
    override suspend fun emit(textToInsert: String) {
        var updatedValue = baseValue
        val selStart = updatedValue.selection.start as Int?
        // Stops voice input once the draft reaches the length limit
        val updateInput: (Int) -> Unit = { total ->
            if (total >= 10000) model.stopVolcVoiceInput()
        }
        var needFocus: Boolean
        try {
            val text = updatedValue.text
            val safeStart = (selStart ?: updatedValue.selection.start).coerceIn(0, text.length)
            // This always equals safeStart, so nothing after the cursor is replaced.
            val safeEnd = 0.coerceIn(safeStart, text.length)
            val before = text.substring(0, safeStart)
            val after = text.substring(safeEnd)

            val originalLen = before.measureDisplayWidth() + after.measureDisplayWidth()
            val remain = 10000 - originalLen
            val allowed = remain.coerceAtLeast(0)
            // Example: a base width of 9990 leaves 10, so a width-15 transcript is cut to width
            // 10, the total reaches 10000 and voice input stops.
            val (toInsert, insertedLen) = if (textToInsert.measureDisplayWidth() > allowed) {
                val truncated = textToInsert.truncateToWidth(allowed, null)
                truncated to truncated.measureDisplayWidth()
            } else {
                textToInsert to textToInsert.measureDisplayWidth()
            }

            val total = originalLen + insertedLen
            updateInput(total)

            val newText = before + toInsert + after
            // Inserting "XY" into "hello" at 2 gives "heXYllo" with the cursor at 4.
            val newSelectionPos = (safeStart + toInsert.length).coerceIn(0, newText.length)
            updatedValue = updatedValue.copy(
                text = newText,
                selection = TextRange(newSelectionPos)
            )
        } catch (e: Exception) {
            // If this fails before the copy, updatedValue is still the base value, so the draft is
            // set back to its text from before the transcript.
            AppLogger.log("Extends", "insertTextAt failed: ${e.message}")
        }
        needFocus = textToInsert.isNotEmpty()
        val state = model._state
        // This retries until no other writer has changed the state in between, so concurrent
        // updates are not lost.
        while (true) {
            val current = state.value
            val updated = InteractionUiHelper.withDraftText(current, updatedValue.text, needFocus)
            if (state.compareAndSet(current, updated)) break
        }
    }

}
