/*
 * Draws the top bar of a profile screen inside a caller's Box, with one control at the top start
 * and a row of icons at the top end. The config chooses between an account settings icon and a
 * back button. The referral widget appears only when the referral view model reports it available,
 * and the share icon only for a loaded profile that is not banned. Every click goes to a small
 * action object built from the navigation controller and the state passed in.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.UserProfile
import com.torlavel.social.R
import com.torlavel.social.model.foundation.RiskDispositionType
import com.torlavel.social.net.ApiResult
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.screens.conversation.ConversationShareCardEntryIcon
import com.torlavel.social.ui.screens.profile.widget.MyReferralWidget
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.viewmodel.profile.MyProfileReferralUiState
import com.torlavel.social.viewmodel.profile.ReferralViewModel

/**
 * Holds State objects rather than plain values, so reading .value inside invoke makes Compose
 * recompose when the referral result or the profile changes.
 */
internal class MyProfileHeaderContent(
    private val container: ProfileEntryConfig,
    private val thisBox: BoxScope,
    private val navController: NavController,
    private val referralViewModel: ReferralViewModel,
    private val myProfileReferralState: State<ApiResult<MyProfileReferralUiState>>,
    private val userProfile: State<UserProfile?>,
    private val shareLauncher: ConversationShareLauncher
) {
    @Composable
    operator fun invoke() {
        // with(thisBox) is needed for align, which exists only as a BoxScope modifier.
        with(thisBox) {
            if (container.showAccountSettingsButton) {
                // Padding placed before clip and clickable sits outside the touch area, while the
                // inner 4.dp padding shrinks the drawn icon inside its 32.dp click target.
                Icon(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
                        .size(32.dp)
                        .clip(RoundedCornerShape(6))
                        .combinedClickableWithoutDoubleClick(onClick = AccountSettingsAction(navController))
                        .padding(4.dp)
                        .align(Alignment.TopStart),
                    painter = painterResource(R.drawable.ic_my_profile_menu),
                    contentDescription = "legacy profile",
                )
            } else {
                // The back button is wrapped in a Box so it can be aligned and padded at the top
                // start, like the settings icon.
                Box(
                    modifier = Modifier
                        .statusBarsPadding()
                        .align(Alignment.TopStart)
                        .padding(start = 16.dp, top = 8.dp, bottom = 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    CommonTitleBackButton(onClick = NavigateBackAction(navController))
                }
            }

            // The row is aligned to the top end and shares the status bar inset and the 12.dp top
            // offset with the settings icon, so the two line up.
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 0.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
                    .height(32.dp)
                    .align(Alignment.TopEnd),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (referralViewModel.isReferralAvailable()) {
                        // The tip is highlighted only when the referral request succeeded and its
                        // data asks for the tip. Loading, failure or missing data leave it off.
                        MyReferralWidget(
                            modifier = Modifier.height(32.dp),
                            highlighted = (myProfileReferralState.value as? ApiResult.ApiSuccess<MyProfileReferralUiState>)?.data?.isShowReferralTip == true,
                            onReferralClick = ReferralAction(navController, container, referralViewModel)
                        )
                    }

                    // Banned profiles cannot be shared
                    val profileForShare = userProfile.value?.takeIf {
                        // A missing riskInfo counts as not banned, so such profiles stay
                        // shareable. A null profile gives no share icon.
                        it.riskInfo?.dispositionType != RiskDispositionType.Ban
                    }
                    if (profileForShare != null) {
                        ConversationShareCardEntryIcon(
                            onClick = ShareProfileAction(shareLauncher, profileForShare)
                        )
                    }
            }
        }
    }
}
