/*
 * Renders a tappable pill that opens referrals: a translucent round background, an optional red
 * dot, an icon and a label laid out in one row. The background is drawn and then clipped to the
 * same circle shape, so the click feedback is bounded by the pill. The padding comes after the
 * click handler, so the padded area is part of the tap target. Taps go through
 * clickableWithoutDoubleClick to onReferralClick. When highlighted is false, both the dot and its
 * spacer are left out, and the icon starts right at the padding.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * Stateless: the caller owns highlighted and decides when the dot shows.
 */
@Composable
fun MyReferralWidget(
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onReferralClick: () -> Unit
) {
    // 容器
    Row(
        modifier = modifier
            .background(color = Color(0x14FFFFFF), shape = CircleShape)
            .clip(CircleShape)
            .clickableWithoutDoubleClick(onClick = onReferralClick)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 小圆点
        if (highlighted) {
            // A 6dp box with 3dp corner radius is drawn as a full circle, giving the red dot.
            Box(
                Modifier
                    .size(6.dp)
                    .background(Color(0xFFE35661), RoundedCornerShape(3.dp))
            )
            // This gap is emitted only together with the dot, so a non-highlighted pill has no
            // stray leading space.
            Spacer(Modifier.width(4.dp))
        }
        // 图标
        Icon(
            painter = painterResource(R.drawable.ic_my_profile_referral),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified
        )
        // Keeps the label 4dp from the icon, matching the dot-to-icon gap.
        Spacer(Modifier.width(4.dp))
        // 标题
        Text(
            text = stringResource(R.string.my_profile_referral),
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
