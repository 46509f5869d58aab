/*
 * Renders the profile screen for a banned account: the usual header with background, avatar,
 * nickname and gender, then a centered block icon and notice in place of the normal profile
 * content. The image URLs and gender come from the UserProfile, while the nickname and tara color
 * list are separate parameters passed unchanged to UserInfoWidget. The outer column fills the
 * screen, and the inner column takes all height left below the header, so the notice sits centered
 * in that space.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.social.model.UserProfile
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.screens.profile.widget.UserInfoWidget

/**
 * Holds no state of its own and only lays out its inputs; a null taraColorList is handed to
 * UserInfoWidget as is, so how null is drawn depends on that widget.
 */
@Composable
fun BannedProfileContent(
    navController: NavController,
    profile: UserProfile,
    nickName: String,
    taraColorList: List<String>?,
) {
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.tabContainerBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UserInfoWidget(
            navController = navController,
            backgroundUrl = profile.backgroundUrl,
            nickName = nickName,
            avatarUrl = profile.avatarUrl,
            gender = profile.gender,
            taraColorList = taraColorList,
        )
        // weight(1f) gives this column all the height the header leaves free, and Center
        // arrangement then centers the icon and text in it; without the weight the column would
        // wrap its content and sit just under the header.
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 68dp circle filled with white at 10% alpha; the 36dp icon inside leaves a 16dp
            // ring on each side, since (68 - 36) / 2 = 16.
            Box(
                modifier =
                    Modifier.size(68.dp).background(Color.White.copy(alpha = 0.10f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null because the text below already states the ban, so the
                // icon is decorative.
                Icon(
                    painter = painterResource(R.drawable.ic_profile_block),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = AppColors.textPrimary,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // This notice is a fixed literal rather than a string resource, so it shows the same
            // text whatever the device language.
            Text(
                text = "该用户已被封禁",
                color = AppColors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
