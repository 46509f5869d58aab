/*
 * Composable list item body that renders the profile header through userInfoWidget with cover,
 * avatar, name, demand and location data. It takes the composer and change flags directly, so it
 * manages skipping, tracing and remembered values itself. The cover is flagged as the default when
 * it equals the agent's configured default cover. Header taps get navigation actions that share
 * the NavController and entry config, while the two demand callbacks write into screen-level
 * MutableState that controls the demand card and the operation task dialog.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.UserDemand
import app.social.model.UserProfile
import com.torlavel.social.ui.screens.profile.widget.GENDER_MALE
import com.torlavel.social.ui.screens.profile.widget.userInfoWidget
import lorvanor.ProfilePresentation

internal class ProfileDemandItem(
    private val userProfile: UserProfile,
    private val navController: NavController,
    private val showDemandCard: MutableState<Boolean>,
    private val selectedUserDemand: MutableState<UserDemand?>,
    private val isShowOperationTaskDialog: MutableState<Boolean>,
    private val userDemandPresentation: State<ProfilePresentation?>,
    private val agentConfig: State<AgentConfig?>,
    private val container: ProfileEntryConfig
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // When the masked change flags match the checked pattern and the composer reports it may
        // skip, the whole body is skipped and the previous output is kept.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing calls run only while a trace is recording; the end call below must follow
            // this start so the section closes.
            if (isTraceInProgress()) {
                traceEventStart(
                    -2014801922,
                    changed,
                    -1,
                    "com.torlavel.social.ui.screens.profile.MyProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyProfileScreen.kt:594)"
                )
            }
            val backgroundUrl = this.userProfile.backgroundUrl
            val nickName = this.userProfile.nickName
            val avatarUrl = this.userProfile.avatarUrl
            val gender = this.userProfile.gender
            val demand = this.userProfile.demand
            val presentation = this.userDemandPresentation.value
            val ipLocation = this.userProfile.ipLocation
            val currentBackgroundUrl = this.userProfile.backgroundUrl
            val defaultBackgroundUrl = this.agentConfig.value?.defaultBackgroundUrl
            // The cover counts as the default one only when the configured default is set and matches
            val isDefaultBackground: Boolean
            // A blank default, whitespace only for instance, counts as missing, so in that case no
            // cover is treated as the default.
            if (defaultBackgroundUrl != null && !defaultBackgroundUrl.isBlank()) {
                if (currentBackgroundUrl == defaultBackgroundUrl) {
                    isDefaultBackground = true
                } else {
                    isDefaultBackground = false
                }
            } else {
                isDefaultBackground = false
            }
            val uiColor = this.agentConfig.value?.color?.uiColor
            val genderMale = GENDER_MALE
            val navController = this.navController
            // The four header actions are rebuilt on every composition, unlike the two demand
            // actions below, which are remembered.
            val onCoverAction = ProfileHeaderCoverAction(navController, this.container)
            val onAvatarAction = ProfileHeaderAvatarAction(this.navController, this.container)
            val onNameAction = ProfileHeaderNameAction(this.navController, this.container)
            val onEditAction = ProfileHeaderEditAction(this.navController, this.container)
            val showDemandCard = this.showDemandCard
            // Each changed and rememberedValue call uses the next composer slot, so these calls
            // must run in the same order every time; the action is rebuilt only on first
            // composition, when rememberedValue returns Composer.Empty, or when a different state
            // object is passed.
            val showDemandCardChanged = composer.changed(showDemandCard)
            var showDemandCardAction = composer.rememberedValue()
            if (showDemandCardChanged || showDemandCardAction === Composer.Empty) {
                showDemandCardAction = ShowDemandCardAction(showDemandCard)
                composer.updateRememberedValue(showDemandCardAction)
            }
            val onShowDemandCard = showDemandCardAction as (Boolean, UserDemand) -> Unit
            val selectedUserDemand = this.selectedUserDemand
            val isShowOperationTaskDialog = this.isShowOperationTaskDialog
            // Both changed calls always run because the Boolean or does not short-circuit, so the
            // slot order stays the same even when the first one already reports a change.
            val operationTaskChanged = composer.changed(selectedUserDemand) or composer.changed(isShowOperationTaskDialog)
            var operationTaskAction = composer.rememberedValue()
            if (operationTaskChanged || operationTaskAction === Composer.Empty) {
                operationTaskAction = OpenOperationTaskAction(selectedUserDemand, isShowOperationTaskDialog)
                composer.updateRememberedValue(operationTaskAction)
            }
            // The remembered instances keep both demand callbacks identical across recompositions
            // as long as their state objects stay the same.
            userInfoWidget(
                null,
                navController,
                backgroundUrl,
                nickName,
                avatarUrl,
                gender,
                demand,
                presentation,
                true,
                isDefaultBackground,
                "My profile default cover hint",
                "My profile change cover entry",
                uiColor,
                0L,
                onCoverAction,
                onAvatarAction,
                onNameAction,
                onEditAction,
                onShowDemandCard,
                operationTaskAction as (Boolean, UserDemand) -> Unit,
                null,
                null,
                null,
                null,
                null,
                ipLocation,
                composer,
                100663360,
                566,
                0,
                15736833
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
