/*
 * Draws the Tara number and identity card row of a profile header. When a number is given, it
 * forms a clickable group whose action copies it with haptic feedback, using the remembered scope
 * and context. A weighted spacer pushes the round avatar to the end of the row, where a tap runs
 * the identity card callback through a haptic action. The outer row's semantics are built from the
 * same identity card callback.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * The row under my profile's header: my Tara number, which a tap copies, and my Tara's avatar,
 * which opens my identity card. Either value may be null before the profile or config loads.
 */
@Composable
internal fun userExtraInfo(
    taraNum: String?,
    avatarUrl: String?,
    onIdentityCardClick: () -> Unit = UserExtraInfoNoOp,
) {
    // Context, haptics and a scope tied to this composition are captured here and handed to
    // TaraNumItemCopyAction.
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .semantics(properties = TaraNumSemanticsBlock(onIdentityCardClick)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null number the whole copy group is skipped, and the avatar still ends up at the
        // far end.
        if (taraNum != null) {
            Row(
                modifier = Modifier.clickableWithoutDoubleClickNoIndication(onClick = TaraNumItemCopyAction(context, taraNum, haptic, scope)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "Tara号 $taraNum", color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp)
                Spacer(Modifier.width(4.dp))
                Icon(painter = painterResource(R.drawable.ic_tara_copy), contentDescription = null, modifier = Modifier.size(14.dp))
            }
        }
        // Weight 1f takes all the leftover width, so the avatar stays right-aligned whether or not
        // the number shows.
        Spacer(Modifier.weight(1f))
        // A null avatarUrl still gives a 28 dp circle. The dark fill is drawn beneath the image,
        // so it is what shows when no image loads.
        Image(
            painter = rememberAsyncImagePainter(avatarUrl),
            contentDescription = "My identity card",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(Color(0xFF242424), CircleShape)
                .clickableWithoutDoubleClickNoIndication(onClick = TaraNumItemIdentityCardAction(haptic, onIdentityCardClick)),
        )
    }
}
