/*
 * Shows a non-dismissable chat notice dialog with an illustration, a title, three paragraphs and a
 * confirm button that stays disabled until a five-second countdown reaches zero. isUpdateFromV10
 * picks between two sets of string resources. In the first-guide branch, paragraphs two and three
 * come from the private helpers, which emphasise a middle segment. The countdown is remembered
 * state that a LaunchedEffect decrements once per second, and each change recomposes the button's
 * label and enabled flag. Closing the dialog is left to the caller, which receives the button's
 * onClick.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraMiddleButton
import kotlinx.coroutines.delay

/**
 * 聊天须知对话框
 * 底部含有 5 秒的按钮冷却机制。
 */
@Composable
fun ChatNoticeDialog(
    isUpdateFromV10: Boolean,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    // 5秒冷却计时器
    val countdown = remember { mutableIntStateOf(5) }
    
    // 启动倒计时
    LaunchedEffect(Unit) {
        // The LaunchedEffect is keyed on Unit, so the loop starts once when the dialog enters
        // composition and is cancelled when it leaves. The remembered value goes from 5 to 0 in
        // about five seconds, then the loop exits. Showing the dialog again creates fresh state
        // and restarts at 5.
        while (countdown.intValue > 0) {
            delay(1000)
            countdown.intValue -= 1
        }
    }

    // The empty lambda ignores back presses and outside taps, so the dialog closes only when the
    // caller stops composing it.
    Dialog(onDismissRequest = { }) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = AppColors.onSecondary
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                // 1. 顶部插画
                Image(
                    painter = painterResource(id = R.drawable.ic_tara_notice_icon),
                    contentDescription = "Vela Notice Icon",
                    modifier = Modifier
                        .width(163.dp)
                        .height(118.dp)
                )

                Spacer(modifier = Modifier.height(24.dp))

                // 2. 标题
                Text(
                    text = if (isUpdateFromV10) stringResource(R.string.chat_notice_update_from_v10_title) else stringResource(R.string.chat_notice_first_guide_title),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    color = AppColors.textPrimary,
                    lineHeight = 28.sp
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 3. 第一段
                Text(
                    text = if (isUpdateFromV10) stringResource(R.string.chat_notice_update_from_v10_content1) else stringResource(R.string.chat_notice_first_guide_content1),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color.White.copy(alpha = 0.9f),
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Start
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 4. 第二段 (混合加粗)
                Text(
                    text = if (isUpdateFromV10) AnnotatedString(stringResource(R.string.chat_notice_update_from_v10_content2)) else getFirstGuideContent2(),
                    fontSize = 17.sp,
                    color = AppColors.textPrimary,
                    lineHeight = 24.sp
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 5. 第三段 (混合加粗)
                Text(
                    text = if (isUpdateFromV10) AnnotatedString(stringResource(R.string.chat_notice_update_from_v10_content3)) else getFirstGuideContent3(),
                    fontSize = 14.sp,
                    color = AppColors.textTertiary,
                    lineHeight = 24.sp
                )

                Spacer(modifier = Modifier.height(24.dp))

                // isReady is recomputed on every recomposition caused by the countdown. For
                // example, at countdown 3 the label reads "知道啦 (3s)" and the button is disabled.
                // At 0 the suffix is dropped and the button is enabled.
                val isReady = countdown.intValue == 0
                // enabled depends only on the countdown here, while isLoading is passed through
                // separately and is shown by the button itself.
                TaraMiddleButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    text = if (isReady) "知道啦" else "知道啦 (${countdown.intValue}s)",
                    enabled = isReady,
                    isLoading = isLoading,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
private fun getFirstGuideContent2(): AnnotatedString = buildAnnotatedString {
    withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
        append(stringResource(R.string.chat_notice_first_guide_content2_1))
    }
    withStyle(style = SpanStyle(fontWeight = FontWeight.Black)) {
        append(stringResource(R.string.chat_notice_first_guide_content2_2))
    }
    withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
        append(stringResource(R.string.chat_notice_first_guide_content2_3))
    }
}

@Composable
private fun getFirstGuideContent3(): AnnotatedString = buildAnnotatedString {
    withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
        append(stringResource(R.string.chat_notice_first_guide_content3_1))
    }
    withStyle(style = SpanStyle(fontWeight = FontWeight.Black)) {
        append(stringResource(R.string.chat_notice_first_guide_content3_2))
    }
    withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
        append(stringResource(R.string.chat_notice_first_guide_content3_3))
    }
}
