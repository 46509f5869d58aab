/*
 * Builds the list rows for viewing another user's profile. An instance is applied to a
 * LazyListScope. If a profile is present, it adds a header row and a Tara number row. It then adds
 * a skill row when the UI state holds a non-empty skill list and the user id is non-empty. The
 * State objects are read each time invoke runs, so the rows follow their current values. Skill
 * callbacks either navigate to the skill route or open a chat with a draft, using the injected
 * view models and coroutine scope.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.components.skill.SkillCardWidget
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.screens.profile.widget.userInfoWidget
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.skillToRichText
import com.torlavel.social.viewmodel.profile.ProfileUiState
import com.torlavel.social.viewmodel.profile.UserProfileViewModel

import app.social.model.AgentConfig
import app.social.model.UserProfile

import lorvanor.ProfilePresentation

import kotlinx.coroutines.CoroutineScope

/**
 * Because it implements (LazyListScope) -> Unit, an instance can be passed wherever lazy-list
 * content is expected; every dependency is fixed at construction.
 */
private class UserProfileListContent(
    private val userProfile: UserProfile?,
    private val navController: NavController,
    private val showDemandCard: MutableState<Boolean>,
    private val demandPresentation: State<ProfilePresentation>,
    private val agentConfig: State<AgentConfig?>,
    private val uiState: State<ProfileUiState>,
    private val userId: String,
    private val coroutineScope: CoroutineScope,
    private val viewModel: UserProfileViewModel,
    private val networkErrorMessage: String,
    private val socialMainViewModel: SocialMainViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Profile header and Tara number are only listed once the profile is loaded
        userProfile?.let { profile ->
            listScope.item {
                // The header is read-only here: the edit button is hidden and nickname changes are
                // disabled by passing null. Keying remember on showDemandCard keeps the same
                // expand setter across recompositions until a different MutableState is passed.
                userInfoWidget(
                    navController = navController,
                    backgroundUrl = profile.backgroundUrl,
                    nickName = profile.nickName,
                    avatarUrl = profile.avatarUrl,
                    gender = profile.gender,
                    demand = profile.demand,
                    demandCard = demandPresentation.value,
                    showEditButton = false,
                    uiColor = agentConfig.value?.color?.uiColor,
                    onBackgroundClick = profile.profileEntryAction(navController),
                    onTipButtonClick = profile.profileTipAction(navController),
                    onToggleExpand = remember(showDemandCard) { showDemandCard.demandCardExpandSetter() },
                    onNickNameChange = null,
                    locationDisplayText = profile.ipLocation
                )
            }
            // The Tara number gets its own row, padded 16dp horizontally, so it scrolls separately
            // from the header.
            listScope.item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The spacers put 10dp above the card and 16dp below it, before the next row.
                    Spacer(modifier = Modifier.height(10.dp))
                    TaraNumberCard(
                        taraNum = profile.taraNum
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
        // The skill section does not depend on userProfile, so it can appear even when the header
        // rows are skipped.
        uiState.value.skillCard?.let { skillCard ->
            if (skillCard.skills.isNotEmpty() && userId.isNotEmpty()) {
                // The hex color is computed once, outside the row. The skill-details navigation
                // and the consult chat therefore carry the same color value.
                val colorPalette = agentConfig.value?.color?.uiColor
                val skillColor = ColorHelper.paletteToHex(colorPalette)
                listScope.item {
                    // With no loaded profile, agentGender falls back to 1, and a missing agent
                    // avatar becomes an empty string. Consult clicks turn the chosen skill into a
                    // rich-text draft and pass its skillId along.
                    SkillCardWidget(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        agentAvatarUrl = agentConfig.value?.avatarUrl ?: "",
                        isOwnProfile = false,
                        agentGender = (userProfile?.gender ?: 1),
                        skillCard = uiState.value.skillCard,
                        uiColor = agentConfig.value?.color?.uiColor,
                        onSkillDetailsClick = {
                            navController.navigate(
                                TaraSkillRoute(
                                    userId = userId,
                                    ownerSkillColor = skillColor
                                )
                            )
                        },
                        chatSource = "User profile Skill chat entry",
                        onConsultClick = { skill ->
                            openProfileChatWithDraft(
                                coroutineScope = coroutineScope,
                                viewModel = viewModel,
                                networkErrorMessage = networkErrorMessage,
                                socialMainViewModel = socialMainViewModel,
                                navController = navController,
                                draft = skillToRichText(skill),
                                skillColor = skillColor,
                                skillId = skill.skillId
                            )
                        }
                    )
                    // This spacer sits in the same row as the card, so the card's bottom gap comes
                    // with it.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }
}
