/*
 * Two composables turn a shared-demand snapshot id into at most one open or toast side effect. The
 * first takes the id as a parameter and asks resolveHandoffAction what to do. It skips that step
 * when the profile is abnormal or the handoff is already consumed, and it saves the consumed flag
 * across recreation. The second watches a SavedStateHandle entry set when a screen returns. It
 * resolves that entry while the screen is resumed, clears it, and then calls the matching
 * callback.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction

import lorvanor.DemandHandoffResult
import lorvanor.EntryAccessAuthority
import lorvanor.HandoffTransition
import lorvanor.ProfileHandoffState
import lorvanor.ProfilePresentation
import lorvanor.resolveHandoffAction

@Composable
internal fun ProfileSharedDemandHandoffEffect(
    expectedSnapshotId: String?,
    presentation: ProfilePresentation,
    authority: DemandHandoffResult,
    entryAccessAuthority: EntryAccessAuthority = EntryAccessAuthority.Unknown,
    isProfileAbnormal: Boolean,
    onOpen: () -> Unit,
    onShowEndedToast: () -> Unit
) {
    // Blank ids count as absent: " abc " becomes "abc", while "  " and null both become null.
    val normalizedExpectedSnapshotId = expectedSnapshotId
        ?.trim()
        ?.takeIf(String::isNotEmpty)
    // Keyed on the normalized id, so a new id starts unconsumed, and the flag survives
    // configuration change and process recreation.
    val consumedState = rememberSaveable(normalizedExpectedSnapshotId) {
        mutableStateOf(false)
    }
    var handoffState = ProfileHandoffState(
        expectedSnapshotId = normalizedExpectedSnapshotId,
        consumed = consumedState.value
    )
    val expectedSnapshotId = expectedSnapshotId
        ?.trim()
        ?.takeIf(String::isNotEmpty)
    // A different snapshot id starts a fresh, not yet consumed handoff.
    handoffState = if (handoffState.expectedSnapshotId == expectedSnapshotId) {
        handoffState
    } else {
        ProfileHandoffState(
            expectedSnapshotId = expectedSnapshotId,
            consumed = false
        )
    }

    // Once consumed, no further action is produced for the same id, even if presentation or
    // authority change.
    val transition = if (handoffState.consumed) {
        HandoffTransition(
            state = handoffState,
            action = ProfileSharedDemandHandoffAction.None
        )
    } else {
        // An abnormal profile suppresses the handoff without consuming it, so the handoff can
        // still fire once the profile is no longer abnormal.
        val action = if (isProfileAbnormal) {
            ProfileSharedDemandHandoffAction.None
        } else {
            resolveHandoffAction(
                expectedSnapshotId = expectedSnapshotId,
                presentation = presentation,
                authority = authority,
                entryAccessAuthority = entryAccessAuthority,
                consumed = false
            )
        }
        // Only the two terminal actions consume the handoff. Wait leaves it open, so a later
        // resolution with new inputs can still yield Open or ShowEndedToast.
        val consume = action == ProfileSharedDemandHandoffAction.Open ||
            action == ProfileSharedDemandHandoffAction.ShowEndedToast
        HandoffTransition(
            state = handoffState.copy(consumed = consume),
            action = action
        )
    }
    // Keying on the action restarts the effect when resolution changes, for example from Wait to
    // Open. After consuming, recomposition yields None, and the restarted effect does nothing.
    LaunchedEffect(normalizedExpectedSnapshotId, transition.action) {
        when (transition.action) {
            ProfileSharedDemandHandoffAction.Open -> {
                // The flag is saved before the callback, so a recomposition triggered by the
                // callback already sees the handoff as consumed.
                consumedState.value = transition.state.consumed
                onOpen()
            }

            ProfileSharedDemandHandoffAction.ShowEndedToast -> {
                consumedState.value = transition.state.consumed
                onShowEndedToast()
            }

            ProfileSharedDemandHandoffAction.None,
            ProfileSharedDemandHandoffAction.Wait -> Unit
        }
    }
}

@Composable
internal fun ProfileSharedDemandReturnEffect(
    returnState: SavedStateHandle,
    resolve: suspend (String) -> ProfileSharedDemandHandoffAction,
    onOpen: () -> Unit,
    onShowEndedToast: () -> Unit
) {
    // Remembered per handle, so recomposition does not request a new flow for the same key.
    val flow = remember(returnState) {
        returnState.getStateFlow<String?>(
            "returned_shared_demand_snapshot",
            null
        )
    }
    val pendingSnapshotId by flow.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Restarts whenever the pending id changes, including when it is cleared below.
    LaunchedEffect(returnState, pendingSnapshotId, lifecycleOwner) {
        val snapshotId = pendingSnapshotId
            ?.takeIf { it.isNotBlank() }
            ?: return@LaunchedEffect
        // Resolution runs only while resumed. It is cancelled when the lifecycle drops below
        // RESUMED and starts again on the next resume.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            val action = resolve(snapshotId)
            // Only act if the pending snapshot was not replaced or cleared meanwhile.
            if (returnState.get<String>("returned_shared_demand_snapshot") != snapshotId) {
                return@repeatOnLifecycle
            }
            // Cleared before the callbacks and for every action, including Wait and None, so the
            // same returned id is not processed again on a later resume.
            returnState["returned_shared_demand_snapshot"] = null
            when (action) {
                ProfileSharedDemandHandoffAction.Open -> onOpen()
                ProfileSharedDemandHandoffAction.ShowEndedToast -> onShowEndedToast()
                ProfileSharedDemandHandoffAction.None,
                ProfileSharedDemandHandoffAction.Wait -> Unit
            }
        }
    }
}
