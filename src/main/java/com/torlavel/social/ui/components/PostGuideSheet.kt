/*
 * Shows a modal bottom sheet that asks the user to publish a first status, with their avatar, a
 * two-line heading, two benefit rows and one action button. The sheet opens fully expanded and
 * draws its own rounded background and handle over a transparent container. Dismissing by swipe or
 * scrim tap calls only onDismiss. The button plays the hide animation first, then calls onGoPost
 * and onDismiss in that order. ValuePropItem renders each icon-title-description row with the font
 * loaded once by the sheet.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.basiclib.R
import com.torlavel.social.R as AppR
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import kotlinx.coroutines.launch

/**
 * 发布首条状态引导底部弹窗。
 * 点击"去发布"先收起弹窗，再依次回调 onGoPost 与 onDismiss。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostGuideSheet(
    onDismiss: () -> Unit,
    onGoPost: () -> Unit,
    userAvatarUrl: String,
) {
    // 普惠字体
    val fontFamily = FontFamily(Font(R.font.puhui_regular))

    // 底部弹窗状态
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // This scope is tied to the composition, so the hide-then-callback coroutine is cancelled if
    // the sheet leaves composition first.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    // 是否正在处理提交中（防止重复点击）
    var isProcessing by remember { mutableStateOf(false) }

    // 底部弹窗
    androidx.compose.material3.ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = Color(0x90_000000),
        dragHandle = null,
    ) {
        // The container is transparent and the built-in handle is turned off, so this Column
        // supplies the visible surface with 24dp top corners and holds every element of the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .v330TestTagsAsResourceId()
                .testTag("v330_publish_guide_sheet")
                .background(
                    AppColors.dialogBackground,
                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                )
                .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Sheet drag handle
            Box(
                modifier = Modifier
                    .size(width = 32.dp, height = 4.dp)
                    .background(
                        Color(0xFF4B4B4B),
                        RoundedCornerShape(100.dp)
                    )
            )

            // Fixed spacing between the handle and the avatar row. The other spacers below set the
            // vertical rhythm the same way.
            Spacer(modifier = Modifier.height(44f.dp))

            // The avatar and the first heading line share one 34dp-high row, so they line up with
            // each other.
            Row(
                modifier = Modifier.height(34.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // 用户头像
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .border(2.dp, Color(0x80FFFFFF), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The 34dp box with a 2dp border holds a 26dp image. That leaves 4dp on each
                    // side, about 2dp of empty ring inside the border. A failed or empty URL
                    // leaves only the border visible.
                    AsyncImage(
                        model = userAvatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(26.dp)
                            .clip(CircleShape),
                    )
                }

                // Horizontal gap between the avatar and the first heading line.
                Spacer(modifier = Modifier.width(10.dp))

                // 标题
                Text(
                    text = "发布首条状态",
                    color = AppColors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily,
                    letterSpacing = 0.72.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .height(34.dp)
                        .offset(y = -1.5f.dp),
                    lineHeight = 34.sp,
                )
            }
            // Small gap so the two heading lines read as one block.
            Spacer(modifier = Modifier.height(4.dp))
            // Uses the same style as the first heading line. The -1.5dp offset moves the glyphs up
            // inside the fixed 34dp height without changing the layout size.
            Text(
                text = "让对方更好了解你",
                color = AppColors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = fontFamily,
                letterSpacing = 0.72.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .height(34.dp)
                    .offset(y = -1.5f.dp),
                lineHeight = 34.sp,
            )

            // Separates the heading from the benefit rows.
            Spacer(modifier = Modifier.height(40f.dp))

            // 价值展示 Item 1：提升回复意愿
            ValuePropItem(
                icon = AppR.drawable.ic_post_guide_reply,
                title = "提升回复意愿",
                desc = "状态越丰富，对方越想和你聊天",
                fontFamily = fontFamily,
            )

            // Gap between the two benefit rows.
            Spacer(modifier = Modifier.height(24f.dp))

            // 价值展示 Item 2：获得主动回应
            ValuePropItem(
                icon = AppR.drawable.ic_post_guide_wave,
                title = "获得主动回应",
                desc = "别人也会给你的状态点赞，或发起聊天",
                fontFamily = fontFamily,
            )

            // Pushes the button down from the last benefit row.
            Spacer(modifier = Modifier.height(64.dp))

            // 去发布按钮：点击后先用 runCatching hide 收起弹窗，再消费目标回调
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("v330_publish_guide_go"),
                text = "去发布",
                onClick = {
                    if (!isProcessing) {
                        // Nothing here sets this flag back to false, so every tap after the first
                        // is ignored while the sheet stays composed.
                        isProcessing = true
                        // The callbacks run inside the coroutine so that they wait until the hide
                        // animation finishes.
                        scope.launch {
                            // Any exception from hide, such as an interrupted animation, is caught
                            // here, so the two callbacks below still run.
                            runCatching { sheetState.hide() }
                            // Runs before onDismiss, so the caller can start navigation before it
                            // removes the sheet.
                            onGoPost()
                            // The same dismissal path as a swipe, run after onGoPost.
                            onDismiss()
                        }
                    }
                },
            )
        }
    }
}

/**
 * Draws one benefit row: a resource icon on the left, with a single-line title over a wrapping
 * description.
 */
@Composable
fun ValuePropItem(
    icon: Int,
    title: String,
    desc: String,
    fontFamily: FontFamily,
) {
    // Top alignment keeps the icon level with the title even when the description wraps to several
    // lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Unspecified tint keeps the drawable's own colours. The 5dp top padding lowers the 36dp
        // icon toward the centre of the 22sp title line.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 5.dp)
                .size(36.dp),
            tint = Color.Unspecified,
        )

        // Fixed 20dp gap between the icon and the text column.
        Spacer(modifier = Modifier.width(20.dp))

        // Turning off font padding on both texts lets the lineHeight values (22sp and 21sp) set
        // the exact line heights. The title is cut to one line, and the description may wrap.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 标题：白色字体，单行
            Text(
                text = title,
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 22.sp,
                maxLines = 1,
                style = androidx.compose.ui.text.TextStyle(
                    platformStyle = androidx.compose.ui.text.PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )

            // Small gap between the title and the description.
            Spacer(modifier = Modifier.height(2.dp))

            // 描述：字重 Normal + 次要文字色 + 15sp，行距 21.sp
            Text(
                text = desc,
                color = AppColors.textSecondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 21.sp,
                style = androidx.compose.ui.text.TextStyle(
                    platformStyle = androidx.compose.ui.text.PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )
        }
    }
}
