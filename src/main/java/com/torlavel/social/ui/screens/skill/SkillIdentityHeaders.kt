/*
 * Provides two headers for the skill page. Both show the identity text and share one gesture rule:
 * a tap calls onConfirm only while editing. The onboarding header is a bare full-width line. The
 * card adds the avatar and nickname above a coloured line, and can pass a long press to
 * SkillHeaderLongPressAction. Both only report gestures to the caller and keep no state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.model.AgentConfig
import app.social.model.UserProfile
import coil.compose.AsyncImage
import com.torlavel.social.theme.AppColors

/**
 * Onboarding header of the skill page: the identity line alone. While editing, a tap on it
 * restarts the identity edit from the saved text.
 */
@Composable
internal fun SkillOnBoardingHeader(
    text: String?,
    isEditing: Boolean,
    onConfirm: () -> Unit,
) {
    // Null text shows as an empty line that still keeps its padding and tap area. pointerInput is
    // keyed on isEditing, so the detector restarts with the current flag whenever it changes.
    Text(
        text = text.orEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .semantics { contentDescription = "Skill onboarding identity" }
            .pointerInput(isEditing) { detectTapGestures(onTap = { if (isEditing) onConfirm() }) },
        color = AppColors.textPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 26.sp,
    )
}

/**
 * Identity card at the top of a skill page: the Tara's avatar and its owner's name, then the
 * identity line in the skill color. A long press enters edit mode where that is allowed; while
 * editing, a tap restarts the identity edit from the saved text.
 */
@Composable
internal fun SkillIdentityCard(
    isMine: Boolean,
    userProfile: UserProfile?,
    agentConfig: AgentConfig?,
    parsedColor: Color,
    text: String?,
    isEditing: Boolean,
    canEnterEditByLongPress: Boolean,
    onConfirm: () -> Unit,
    onEnterEdit: () -> Unit,
) {
    // Keying pointerInput on both flags restarts the detector when either one changes; without the
    // keys, the handlers would keep the values from the first composition. The gesture sits
    // outside the inner padding, so the whole rounded card, padding included, takes taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.stateCardBackground)
            .semantics { contentDescription = if (isMine) "My skill identity card" else "Skill identity card" }
            .pointerInput(isEditing, canEnterEditByLongPress) {
                // A null onLongPress means long presses are not reported to the card.
                detectTapGestures(
                    onTap = { if (isEditing) onConfirm() },
                    onLongPress = if (canEnterEditByLongPress) SkillHeaderLongPressAction(onEnterEdit) else null,
                )
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The Tara's avatar comes first. The user's own avatar shows only when the agent
            // config or its URL is missing, and with neither no image loads.
            AsyncImage(
                model = agentConfig?.avatarUrl ?: userProfile?.avatarUrl,
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The nickname shows empty until a profile is present.
            Text(
                text = userProfile?.nickName.orEmpty(),
                color = AppColors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Only the identity line takes the skill colour; the nickname stays in the secondary text
        // colour.
        Text(
            text = text.orEmpty(),
            color = parsedColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 26.sp,
        )
    }
}
