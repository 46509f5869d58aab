/*
 * Renders the referral list page and its pieces. myReferralScreen asks ReferralViewModel for
 * MY_REFERRAL data and shows a loader until the result is ApiSuccess. ReferralListBuilder then
 * fills a LazyColumn from that data, using previewCode, context and haptics for the row actions.
 * MyReferralNavBar and ReferralCodeItem are the header and row composables. A row picks its user
 * or code layout by whether its ReferralInfo has a userProfile.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.social.model.ReferralInfo
import coil.compose.AsyncImage
import com.torlavel.social.viewmodel.profile.ReferralPlatform
import com.torlavel.social.net.ApiResult
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.profile.ReferralViewModel

/**
 * My referral page: how many invite codes are still unused and, one row each, the codes with the
 * user who took them. A row with a user opens that profile; a row without one copies the code.
 */
@Composable
fun myReferralScreen(
    navController: NavController,
    referralViewModel: ReferralViewModel,
) {
    val referralState by referralViewModel.referralUiState.collectAsState()
    // Holds the code being previewed, or null when none is. ReferralListBuilder receives the state
    // itself, so its actions can set it.
    val previewCode = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Keyed on the view model, so the fetch runs on first composition and again only if a
    // different view model is passed.
    LaunchedEffect(referralViewModel) {
        referralViewModel.getReferralData(ReferralPlatform.MY_REFERRAL)
    }
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "",
                onBackClick = { navController.navigateBack() },
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopCenter) {
            // Any result other than ApiSuccess, whether still loading or failed, shows the centred
            // loader.
            when (val state = referralState) {
                is ApiResult.ApiSuccess -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = ReferralListBuilder(state.data, previewCode, navController, context, haptic),
                )
                else -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CommonLoading()
                }
            }
        }
    }
}

/** Header of the referral list: the unused invite codes and the new referral bonuses. */
@Composable
fun MyReferralNavBar(referralUnusedCount: Int, newReferralBonusCount: Int) {
    // The two counts sit side by side with even spacing, in argument order: unused codes first,
    // then new bonuses.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14FFFFFF))
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        ReferralCount(referralUnusedCount)
        ReferralCount(newReferralBonusCount)
    }
}

@Composable
private fun ReferralCount(count: Int) {
    // The count is shown as plain decimal text, for example 3 becomes "3", with no label beside
    // it.
    Text(text = count.toString(), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
}

/** One invite code and, once taken, the user who took it. */
@Composable
fun ReferralCodeItem(
    index: Int,
    info: ReferralInfo,
    onPreviewClick: (String) -> Unit,
    onUserClick: (String) -> Unit,
    onCopyCodeClick: (String) -> Unit,
) {
    // A null userProfile marks a code nobody has taken yet, and every branch below depends on it.
    val profile = info.userProfile
    // ReferralCodeItemClickAction receives both the user and the copy callbacks along with info;
    // the row itself never decides which one applies.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14FFFFFF))
            .clickableWithoutDoubleClick(onClick = ReferralCodeItemClickAction(info, onUserClick, onCopyCodeClick))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar and its spacer appear only for a taken code.
        if (profile != null) {
            AsyncImage(
                model = profile.avatarUrl,
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape),
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            // The main line is the nickname when the code is taken and the code itself otherwise.
            // An untaken code is therefore shown once, and a taken one twice, with the code dimmed
            // below the name.
            Text(
                text = profile?.nickName ?: info.inviteCode,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            if (profile != null) {
                Text(text = info.inviteCode, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
            }
        }
        // The one-based label appears only on untaken codes, so index 0 shows #1. Its own click
        // opens the preview through referralOpenPreviewAction, separately from the row click.
        if (profile == null) {
            Text(
                text = "#${index + 1}",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 12.sp,
                modifier = Modifier.clickableWithoutDoubleClick(onClick = referralOpenPreviewAction(info, onPreviewClick)),
            )
        }
    }
}
