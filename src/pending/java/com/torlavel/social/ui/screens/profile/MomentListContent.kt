/*
 * Fills a lazy list with the profile screen's rows in a fixed order: profile header, actions row,
 * optional skill card and moment status row. Every input is a Compose State or MutableState
 * captured at construction and read only when the list content runs, so the rows follow the values
 * current at that point. The class is itself a LazyListScope function, so an instance can be
 * passed directly where list content is expected.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.torlavel.social.viewmodel.profile.ProfileUiState

import app.social.model.AgentConfig
import app.social.model.Moment
import app.social.model.UserDemand
import app.social.model.UserProfile

import lorvanor.ProfilePresentation

internal class MomentListContent(
    private val userProfile: State<UserProfile?>,
    private val navController: NavController,
    private val showDemandCard: MutableState<Boolean>,
    private val selectedUserDemand: MutableState<UserDemand?>,
    private val isShowOperationTaskDialog: MutableState<Boolean>,
    private val userDemandPresentation: State<ProfilePresentation?>,
    private val agentConfig: State<AgentConfig?>,
    private val container: ProfileEntryConfig,
    private val uiState: State<ProfileUiState>,
    private val moments: State<List<Moment>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) = with(scope) {
        // The header is added only once a profile is present; with a null profile the list begins
        // at the actions row.
        userProfile.value?.let {
            item {
                ProfileHeaderItem(
                    user = it,
                    navController = navController,
                    showDemandCard = showDemandCard,
                    selectedUserDemand = selectedUserDemand,
                    isShowOperationTaskDialog = isShowOperationTaskDialog,
                    userDemandPresentation = userDemandPresentation,
                    agentConfig = agentConfig,
                    container = container
                )
            }
        }
        // Unlike the header, the actions row is added even without a profile, and it receives the
        // profile as State rather than as a value.
        item {
            ProfileActionsItem(
                navController = navController,
                container = container,
                userProfile = userProfile,
                agentConfig = agentConfig
            )
        }
        // The skill card is left out while a record is processing and the card has no entries.
        uiState.value.skillCard?.takeUnless { card ->
            card.processingRecordId != null && card.total == 0
        }?.let {
            item {
                SkillCardItem(
                    agentConfig = agentConfig,
                    userProfile = userProfile,
                    uiState = uiState,
                    navController = navController
                )
            }
        }
        item {
            with(
                MomentListStatusItem(
                    navController = navController,
                    container = container,
                    moments = moments
                )
            ) {
                // MomentListStatusItem's invoke is an extension on LazyItemScope, so with brings
                // it into scope and this item's scope becomes its receiver.
                invoke()
            }
        }
    }
}
