/*
 * Applies a picked mention to the status draft. reduce checks the saved anchor against the current
 * draft and text and returns the edit, then consumeMomentMentionSelection clears the stored anchor
 * and tells the caller what to commit.
 */
package com.torlavel.social.viewmodel.status

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.TARA_RICH_TEXT_TYPE_USER
import com.torlavel.social.utils.insertRichText
import com.torlavel.social.utils.toRichTextTag

/**
 * Turns a picked mention candidate into the edit of the status text.
 */
internal object MomentMentionSelectionReducer {
    /**
     * Inserts the user as a mention tag ("@nickname") at the saved anchor, replacing the typed "@"
     * when the anchor came from one. A missing anchor, one from an older draft generation, or one
     * past the end of the text dismisses the picker and leaves the text alone.
     */
    fun reduce(
        current: TextFieldValue,
        anchor: MomentMentionPendingSelection?,
        draftGeneration: Long,
        candidate: MomentMentionCandidate,
    ): StatusInputAction {
        // A different generation means the anchor belongs to an earlier draft.
        if (anchor == null || anchor.draftGeneration != draftGeneration) return StatusInputAction.Dismissed
        // The range includes the length, so for text "hi" offsets 0 to 2 pass and 3 dismisses.
        if (anchor.offset !in 0..current.text.length) return StatusInputAction.Dismissed
        val tag = toRichTextTag(TARA_RICH_TEXT_TYPE_USER, candidate.userId, "@${candidate.nickname}")
        return if (anchor.triggerLength > 0) {
            StatusInputAction.Inserted(insertRichText(current, tag, anchor.offset))
        } else {
            // With no typed trigger there is nothing to replace, so the anchor is given as the
            // selection rather than as the third argument.
            StatusInputAction.Inserted(insertRichText(current.copy(selection = TextRange(anchor.offset)), tag, null))
        }
    }
}

/**
 * Clears the pending anchor, then says what to commit: the new text for an insertion, nothing
 * otherwise. The publisher gets the focus back unless the text was cleared.
 */
internal fun consumeMomentMentionSelection(
    result: StatusInputAction,
    store: MomentMentionAnchorStore,
): MomentMentionSelectionConsumption {
    // Runs before the result is inspected, so a dismissed pick also discards its anchor.
    store.clearAnchor()
    return MomentMentionSelectionConsumption(
        insertedValue = (result as? StatusInputAction.Inserted)?.value,
        restorePublisherFocus = result !is StatusInputAction.Cleared,
    )
}
