/*
 * Renders a countdown screen from DiscoverViewModel's countdownState: a circular progress ring
 * with the remaining time, a status heading, a refresh button once the countdown is finished, and
 * a bottom prompt that leads either to a chat or to posting a status. CountdownPage stacks
 * CountdownInProgress and BottomActionSection in one column, with a weighted spacer pushing the
 * prompt down. Both sections collect the same state flow separately. The ring's progress and time
 * text are derived from totalDuration, remainingSeconds and isFinished, and onRefresh is passed
 * straight through to the refresh button.
 */
package com.torlavel.social.ui.screens.discover

import androidx.camera.video.VerticalSpacers
import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingCircularProgress
import com.torlavel.social.viewmodel.discover.CountdownState
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Entry composable. navController is used only by the bottom prompt, and onRefresh only by the
 * refresh button shown after the countdown ends.
 */
@Composable
fun CountdownPage(
    navController: NavController,
    viewModel: DiscoverViewModel,
    onRefresh: () -> Unit
) {

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        VerticalSpacers.addVerticalSpacer(140, Modifier)

        CountdownInProgress(viewModel, onRefresh)

        // The weighted spacer takes all leftover height in the column, so the action section sits
        // just above the 60 dp bottom gap whatever the screen height.
        Spacer(modifier = Modifier.weight(1f))

        BottomActionSection(viewModel, navController)

        Spacer(modifier = Modifier.height(60.dp))
    }
}

/**
 * 底部 Action 区域：根据条件分流显示
 */
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
private fun BottomActionSection(viewModel: DiscoverViewModel, navController: NavController) {
    // Only showChatItem is observed here, and distinctUntilChanged stops unrelated state changes
    // from re-emitting the same boolean. Until the first value arrives, the initial false shows
    // the publish prompt.
    val showChat by viewModel.countdownState
        .map { it.showChatItem }
        .distinctUntilChanged()
        .collectAsState(initial = false)

    // True leads to the chat action through the view model. False navigates to UpdateStatusRoute.
    if (showChat) {
        CommonActions(
            title     = "多和 Tara 聊聊",
            btnText = "去聊天",
            onClick  = { viewModel.jumpToTaraChat(navController) }
        )
    } else {
        CommonActions(
            title     = "发布你的首条状态",
            btnText = "去发布",
            onClick  = {
                navController.navigate(UpdateStatusRoute())
            }
        )
    }
}
/**
 * Shared layout for both bottom prompts: a fixed heading, then a pill-shaped row in which the
 * variable title takes the remaining width beside an 86 dp button that runs onClick.
 */
@Composable
private fun CommonActions(
    title: String,
    btnText: String,
    onClick: () -> Unit,
){
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = "如何获得精准推荐？",
            color = Color(0xCCFFFFFF),
            fontSize = 16.sp)
        VerticalSpacers.addVerticalSpacer(16, Modifier)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .background(Color(0x1AFFFFFF), CircleShape)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                color = AppColors.TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp
            )
            TaraExtraSmallButton(
                modifier = Modifier.width(86.dp),
                text = btnText,
                onClick = onClick
            )
        }
    }

}

@Composable
private fun CountdownInProgress(viewModel: DiscoverViewModel, onRefresh: () -> Unit) {
    // Collects the whole state, so this section recomposes on every change to remainingSeconds.
    val state by viewModel.countdownState.collectAsState()

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
         // 进度条
        CountdownProgressArea(state)
        VerticalSpacers.addVerticalSpacer(48, Modifier)
        // 文本
        CountdownTextArea(state.isFinished)

        Spacer(Modifier.height(16.dp))

        // 刷新按钮
        if (state.isFinished) {
            // Shown only once isFinished is true, letting the caller reload through onRefresh.
            RefreshButton(onRefresh)
        }

    }
}

@Composable
private fun RefreshButton(onRefresh: () -> Unit) {
    OutlinedButton(
        onClick = onRefresh,
        modifier = Modifier
            .width(108.dp)
            .height(30.dp),
        shape = RoundedCornerShape(percent = 100),
        contentPadding = PaddingValues(0.dp),
        border = BorderStroke(1.dp,  AppColors.TextTertiary)
    ) {}
}

/**
 * Formats whole seconds as hh:mm:ss under a two-line label. For example, 3725 gives 1 hour, 2
 * minutes and 5 seconds, shown as "01:02:05". Hours are not capped, so 100 hours or more print
 * with three digits.
 */
@Composable
fun CountdownTimeText(remaining: Long) {
    // 让 timeText 在 remaining 变化时重新计算
    val timeText by remember(remaining) {
        derivedStateOf {
            val hours   = remaining / 3600
            val minutes = (remaining % 3600) / 60
            val seconds = remaining % 60
            "%02d:%02d:%02d".format(hours, minutes, seconds)
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {

        Text(
            text =   "剩余\n${timeText}",
            color = AppColors.TextTertiary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}

/**
 * Draws a 130 dp ring through the glowingCircularProgress modifier, using colors resolved from
 * colorList, and centers any content inside it. progress is passed through unchanged.
 */
@Composable
private fun GlowingCircularProgress(
    colorList: List<String>? = null,
    progress: Float,
    content: @Composable () -> Unit = {},
) {
    val colors = resolveColors(colorList)
    Box(
        modifier = Modifier
            .size(130.dp)
            .glowingCircularProgress(
                progress = progress,
                colors = colors,
                backgroundColor = AppColors.DialogBackground,
                strokeWidth = 30.dp,
                glowWidth = 22.dp,
                gradientDirection = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                glowPadding = 20.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * 封装进度条区域
 */
@Composable
private fun CountdownProgressArea(state: CountdownState) {
    // 计算进度百分比
    val progress by remember(state.totalDuration, state.remainingSeconds, state.isFinished) {
        // A finished state always shows a full ring. Otherwise progress is the elapsed share: a
        // totalDuration of 600 with 150 seconds remaining gives 450 / 600 = 0.75. A zero or
        // negative total falls to 0f, which avoids dividing by zero.
        derivedStateOf {
            when {
                state.isFinished -> 1f
                state.totalDuration > 0 -> (state.totalDuration - state.remainingSeconds).toFloat() / state.totalDuration
                else -> 0f
            }
        }
    }

    GlowingCircularProgress(
        colorList = state.colorList,
        progress = progress
    ) {
        // The time text is hidden once the countdown is finished, leaving the inside of the full
        // ring empty.
        if (!state.isFinished) {
            CountdownTimeText(remaining = state.remainingSeconds)
        }
    }
}

/**
 * 封装文本区域
 */
@Composable
private fun CountdownTextArea(finished: Boolean) {
    // Only the heading changes with the finished flag. The subtitle below it stays the same.
    val title = if (finished) "探查完成" else "Tara 正在继续探查..."

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Tara 会努力帮你寻找更多有意思的朋友",
            color = AppColors.TextSecondary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
