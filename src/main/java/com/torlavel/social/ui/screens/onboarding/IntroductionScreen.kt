/*
 * Shows an onboarding step on a black background: a half-transparent blurred splash image, a
 * three-segment progress bar with the last segment highlighted, two title images, and three rows
 * of sample questions that scroll sideways without end. A one-time effect flips two remembered
 * flags on a timer, and the second flag fades in a "tap to continue" control in the bottom bar.
 * Tapping that control navigates to TaraIntroRoute and trims the back stack. ScrollingKeywords
 * fakes the endless rows by repeating its list three times and jumping from the third copy back to
 * the second.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.IconBackground
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.ui.navigation.SetGenderAndBirthdayRoute
import com.torlavel.social.ui.navigation.TaraIntroRoute
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IntroductionScreen(
    navController: NavController
) {
    // Both flags start false and survive recomposition; only the LaunchedEffect below sets them,
    // so nothing on the timer shows on the first frame.
    val showTransitionText = remember { mutableStateOf(false) }
    val showButton = remember { mutableStateOf(false) }

    // With the key Unit, the effect runs once when the screen enters composition and is cancelled
    // if the screen leaves early. The timings add up: the first flag turns true at 1000 ms and the
    // continue button at 2000 ms.
    LaunchedEffect(Unit) {
        delay(1000)
        showTransitionText.value = true
        delay(1000)
        showButton.value = true
    }

    // The continue control sits in bottomBar so the Scaffold measures it, and the innerPadding
    // given to the content keeps the question rows clear of it.
    Scaffold(
        containerColor = Color.Black,
        bottomBar = {
            AnimatedVisibility(
                visible = showButton.value,
                enter = fadeIn(
                    initialAlpha = 0f,
                    animationSpec = tween(500)
                )
            ) {
                // Remembered inside the AnimatedVisibility content, so it is created when the
                // button first becomes visible and is handed to the click helper.
                val interactionSource = remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .padding(bottom = 56.dp)
                        .fillMaxWidth()
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = interactionSource,
                            onClick = {
                                navController.navigate(TaraIntroRoute) {
                                    // If SetGenderAndBirthdayRoute is on the back stack, it and
                                    // every entry above it are popped before TaraIntroRoute is
                                    // pushed, so pressing back from the next screen does not
                                    // return through them.
                                    popUpTo<SetGenderAndBirthdayRoute> { inclusive = true }
                                }
                            }
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Color.Unspecified turns off tinting, so the drawable keeps its own colours.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_guide_introduce_continue),
                        contentDescription = "continue",
                        modifier = Modifier.size(26.dp),
                        tint = Color.Unspecified
                    )

                    Spacer(Modifier.height(8.dp))

                    Text(
                        text = "轻触以继续",
                        color = TextPrimary,
                        fontSize = 17.sp,
                        lineHeight = 26.sp
                    )

                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
        ) {
            // As the first child of the Box, the image is drawn beneath the column; Crop scales it
            // to cover the whole screen, and alpha 0.5 dims it against the black container.
            Image(
                painter = painterResource(id = com.android.basiclib.R.drawable.splash_blur),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(0.5f),
                contentScale = ContentScale.Crop // 添加contentScale以确保图片填充整个背景
            )

            // innerPadding comes from the Scaffold and includes the bottom bar's height, even
            // before the button fades in.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(28.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Three 96 dp bars spaced evenly; index 2 is drawn white to mark the third
                    // step as current, and indices 0 and 1 use IconBackground.
                    repeat(3) { index ->
                        Box(
                            modifier = Modifier
                                .width(96.dp)
                                .height(4.dp)
                                .background(
                                    if (index == 2) {
                                        Color.White
                                    } else {
                                        IconBackground
                                    },
                                    shape = RoundedCornerShape(100.dp)
                                )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(45.dp))

                // 文案
                Image(
                    painter = painterResource(id = R.drawable.ic_guide_introduce_title_one),
                    contentDescription = null,
                    modifier = Modifier
                        .width(280.dp)
                        .height(36.dp)
                        .padding(horizontal = 2.dp, vertical = 5.dp),
                    contentScale = ContentScale.Fit
                )

                Spacer(modifier = Modifier.height(10.dp))

                Image(
                    painter = painterResource(id = R.drawable.ic_guide_introduce_title_two),
                    contentDescription = null,
                    modifier = Modifier
                        .width(300.dp)
                        .height(36.dp)
                        .padding(horizontal = 2.dp, vertical = 5.dp),
                    contentScale = ContentScale.Fit
                )

                Spacer(modifier = Modifier.height(48.dp))

                // These lists are rebuilt on every recomposition, but ScrollingKeywords remembers
                // the list from its first composition, so later changes would not reach the rows.
                val keywords1 = listOf(
                    "“请写下三个兴趣爱好”",
                    "“请描述一下你的日常”",
                    "“你的MBTI是什么”",
                    "“你喜欢听什么类型的音乐”"
                )

                val keywords2 = listOf(
                    "“你喜欢什么电影”",
                    "“你人生中的高光时刻是什么”",
                    "“你对什么样的人感兴趣”",
                    "“你最爱吃什么食物”"
                )

                val keywords3 = listOf(
                    "“最近读过什么书”",
                    "“请描述下你的工作内容”",
                    "“最近印象最深的一件事是什么”",
                    "“最想去的地方是哪里”"
                )

                // Each row owns its own LazyListState and scroll loop. All three start with the
                // same delay and speed, so they move in step, although their text widths differ.
                ScrollingKeywords(keywords = keywords1)
                Spacer(modifier = Modifier.height(22.dp))
                ScrollingKeywords(keywords = keywords2)
                Spacer(modifier = Modifier.height(22.dp))
                ScrollingKeywords(keywords = keywords3)

                Spacer(modifier = Modifier.height(105.dp))

                AnimatedVisibility(
                    visible = showTransitionText.value,
                    enter = fadeIn(animationSpec = tween(500))
                ) {
                }
            }
        }
    }
}
/**
 * Scrolls a row of keyword pills sideways forever. Example with 4 keywords: the looped list has 12
 * items and the row starts at index 4. Once the first visible index reaches 8, the row jumps back
 * to index 4 with the same pixel offset. Items 8 and 4 hold the same text, so the jump does not
 * show.
 */
@Composable
fun ScrollingKeywords(keywords: List<String>) {
    // 为了实现循环效果，我们复制列表三次
    val loopedKeywords = remember { keywords + keywords + keywords }

    // Shared by the LazyRow and the scrolling coroutine. Both the jump-back check and scrollToItem
    // read and write this state.
    val listState = rememberLazyListState()
    // The scope is cancelled when ScrollingKeywords leaves composition. That cancellation is the
    // only thing that stops the otherwise endless while loop below.
    val coroutineScope = rememberCoroutineScope()

    // 启动自动滚动效果
    LaunchedEffect(Unit) {
        // 初始短暂延迟
        delay(100)

        // 从第二组的起始位置开始
        listState.scrollToItem(keywords.size, 0)

        // Each leg moves 250 px over 3000 ms with linear easing, and the next leg starts as soon
        // as one ends, so the row drifts at a steady 250/3 ≈ 83 px per second. The index check
        // runs only between legs, so a single leg must not carry the row past the end of the third
        // copy.
        coroutineScope.launch {
            // 初始滚动一段距离
            listState.animateScrollBy(
                value = 250f,
                animationSpec = tween(3000, easing = LinearEasing)
            )

            // 循环滚动
            while (true) {
                // 检查是否滚动到了第三组
                if (listState.firstVisibleItemIndex >= keywords.size * 2) {
                    // 如果是，跳转回第二组开始位置，保持当前滚动偏移
                    listState.scrollToItem(keywords.size, listState.firstVisibleItemScrollOffset)
                }

                // 滚动一段距离
                listState.animateScrollBy(
                    value = 250f,
                    animationSpec = tween(3000, easing = LinearEasing)
                )
            }
        }
    }

    // Touch scrolling is off so a user's drag cannot fight the programmatic scroll or move the row
    // outside the repeated range.
    LazyRow(
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        userScrollEnabled = false,
    ) {
        // Items are built by index and without keys, because the looped list holds each keyword
        // three times.
        items(loopedKeywords.size) { index ->
            val keyword = loopedKeywords[index]
            // Clip comes before border and background so both follow the pill shape. The colours
            // are ARGB white at about 5% (border), 15% (fill) and 80% (text) opacity.
            Text(
                text = keyword,
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .border(
                        width = 1.dp,
                        color = Color(0x0DFFFFFF),
                        shape = RoundedCornerShape(100.dp)
                    )
                    .background(
                        color = Color(0x26FFFFFF)
                    )
                    .padding(8.dp)
                ,
                color = Color(0xCCFFFFFF),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp
            )
        }
    }
}
