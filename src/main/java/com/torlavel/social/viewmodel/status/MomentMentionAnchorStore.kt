/*
 * Persists a pending mention selection as three separate entries in a SavedStateHandle, so it
 * survives process death along with the page. beginQuestion writes all three values, loadAnchor
 * rebuilds the selection from them, and clearAnchor removes them together. loadAnchor does not
 * remove anything, so a stored anchor keeps loading until clearAnchor runs.
 */
package com.torlavel.social.viewmodel.status

import androidx.lifecycle.SavedStateHandle

/** 在 SavedStateHandle 中读取和清除 Moment @ 锚点。 */
class MomentMentionAnchorStore(private val savedStateHandle: SavedStateHandle) {

    fun loadAnchor(): MomentMentionPendingSelection? {
        // Any single missing key yields null, so a partly written or partly cleared anchor is
        // never returned.
        val offset = savedStateHandle.get<Int>(KEY_OFFSET) ?: return null
        val triggerLength = savedStateHandle.get<Int>(KEY_TRIGGER_LENGTH) ?: return null
        val draftGeneration = savedStateHandle.get<Long>(KEY_DRAFT_GENERATION) ?: return null
        return MomentMentionPendingSelection(offset = offset, triggerLength = triggerLength, draftGeneration = draftGeneration)
    }

    /**
     * Saves the anchor of a mention the user started; it survives process death with the page.
     */
    fun beginQuestion(selection: MomentMentionPendingSelection): Boolean {
        savedStateHandle[KEY_OFFSET] = selection.offset
        savedStateHandle[KEY_TRIGGER_LENGTH] = selection.triggerLength
        savedStateHandle[KEY_DRAFT_GENERATION] = selection.draftGeneration
        return true
    }

    fun clearAnchor() {
        savedStateHandle.remove<Int>(KEY_OFFSET)
        savedStateHandle.remove<Int>(KEY_TRIGGER_LENGTH)
        savedStateHandle.remove<Long>(KEY_DRAFT_GENERATION)
    }

    private companion object {
        const val KEY_OFFSET = "moment_mention_anchor_offset"
        const val KEY_TRIGGER_LENGTH = "moment_mention_anchor_trigger_length"
        const val KEY_DRAFT_GENERATION = "moment_mention_anchor_draft_generation"
    }
}
