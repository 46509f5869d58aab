/*
 * Builds the start screen: a blurred light backdrop, three auto-scrolling rows of showcase cards,
 * a rotating headline, a login button and an agreement checkbox with a policy link. The agreement
 * and login flow is a small state machine. `loginAgreementState` lives in `rememberSaveable` and
 * changes only by passing an event to the pure `reduceLoginAgreementState`. The agreement bottom
 * sheet and a navigation `LaunchedEffect` read that state, and the effect clears it with
 * `NavigationHandled` before moving to the login route. A separate app-policy dialog is driven by
 * the view model's `appAgreedStateFlow`.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.theme.OnBoardingBackground
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.components.dialog.AppPolicyDialogV2
import com.torlavel.social.ui.components.dialog.LoginAgreementBottomSheet
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.components.dialog.LoginAgreementEvent
import com.torlavel.social.ui.components.dialog.LoginAgreementState
import com.torlavel.social.ui.components.dialog.LoginAgreementStateSaver
import com.torlavel.social.ui.components.parseColorOrDefault
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.onboarding.TaraStartViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Link style for the privacy-policy span in `buildAgreementText`: white at 40% alpha with normal
 * weight.
 */
internal val dimmedSpanStyle = SpanStyle(
    color = Color.White.copy(alpha = 0.4f),
    fontWeight = FontWeight.Normal,
)

/**
 * Entry composable. `loginAgreementEntryMode` picks the starting agreement state, and
 * `onLoginAgreementEntryModeChanged` reports the mode the screen wants on its next entry.
 */
@Composable
fun TaraStartScreen(
    navController: NavController,
    viewModel: TaraStartViewModel = hiltViewModel(),
    loginAgreementEntryMode: LoginAgreementEntryMode = LoginAgreementEntryMode.COLD_START,
    onLoginAgreementEntryModeChanged: (LoginAgreementEntryMode) -> Unit = {},
) {
    // `appAgreedStateFlow` is compared to `false` explicitly below, so any other value it holds
    // never opens the policy dialog.
    val appAgreed by viewModel.appAgreedStateFlow.collectAsState()
    var showAppPolicyDialog by remember { mutableStateOf(false) }
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the entry mode, so a new mode throws away the saved state and builds it again from
    // the matching branch. `LoginAgreementStateSaver` keeps the state across configuration changes
    // and process recreation.
    var loginAgreementState by rememberSaveable(loginAgreementEntryMode, stateSaver = LoginAgreementStateSaver) {
        // The branches pass positional constructor arguments and leave the rest at their defaults:
        // cold start uses all defaults, phone return sets the first two, and logged out sets the
        // first three.
        mutableStateOf(
            when (loginAgreementEntryMode) {
                LoginAgreementEntryMode.COLD_START -> LoginAgreementState()
                LoginAgreementEntryMode.PHONE_RETURN -> LoginAgreementState(true, false)
                LoginAgreementEntryMode.LOGGED_OUT -> LoginAgreementState(false, true, true)
            },
        )
    }

    // Re-runs each time the collected value changes. Only an explicit `false` raises the dialog
    // flag, and nothing in this effect lowers it again.
    LaunchedEffect(appAgreed) {
        if (appAgreed == false) {
            showAppPolicyDialog = true
        }
    }

    if (showAppPolicyDialog) {
        // The first lambda only hides the dialog. The other two report acceptance (`true`) or
        // refusal (`false`) to the view model, which may in turn change `appAgreedStateFlow`.
        AppPolicyDialogV2(
            { showAppPolicyDialog = false },
            { viewModel.onAppPolicy(true) },
            { viewModel.onAppPolicy(false) },
        )
    }

    // The sheet exists only while `isSheetVisible` is true, so reducer results that clear that
    // flag remove the sheet on the next recomposition.
    if (loginAgreementState.isSheetVisible) {
        LoginAgreementBottomSheet(
            {
                loginAgreementState = reduceLoginAgreementState(
                    currentState = loginAgreementState,
                    event = LoginAgreementEvent.SheetDismissed,
                )
            },
            { url, title ->
                loginAgreementState = reduceLoginAgreementState(
                    currentState = loginAgreementState,
                    event = LoginAgreementEvent.AgreementLinkClicked,
                )
                // `AgreementLinkClicked` leaves the state unchanged, so the only real effect of
                // this callback is opening the ARouter web-view route with the link's url and
                // title.
                ARouter.getInstance().build("/webview/page")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation()
            },
            {
                // Records a timeline entry for the confirm action before reducing.
                // `LoginConfirmed` changes state only while the sheet is visible and a login
                // intent is pending.
                AiTestTimelineRecorder.record(
                    "login_agreement",
                    "action",
                    "agreed",
                )
                loginAgreementState = reduceLoginAgreementState(
                    currentState = loginAgreementState,
                    event = LoginAgreementEvent.LoginConfirmed,
                )
            },
        )
    }

    // Keyed on the flag, so this effect restarts each time the flag flips. It does nothing when
    // the flag is false, which includes the run caused by its own reset.
    LaunchedEffect(loginAgreementState.shouldNavigateToLogin) {
        if (loginAgreementState.shouldNavigateToLogin) {
            AiTestTimelineRecorder.record(
                "login_agreement",
                "navigation_request",
                "accepted",
            )
            // Tells the caller to use `PHONE_RETURN` next time. If the caller feeds that mode back
            // in, the `rememberSaveable` key changes and the state is rebuilt as
            // `LoginAgreementState(true, false)`.
            onLoginAgreementEntryModeChanged(LoginAgreementEntryMode.PHONE_RETURN)
            // The flags are cleared before navigating, so a recomposition or a return to this
            // screen does not trigger a second navigation from the same request.
            loginAgreementState = reduceLoginAgreementState(
                currentState = loginAgreementState,
                event = LoginAgreementEvent.NavigationHandled,
            )
            // Navigation goes through `navigateWithDefaultDelay`, which is the last step of the
            // accepted-login path.
            navController.navigateWithDefaultDelay(LoginRoute())
        }
    }

    // Both strings are read so the link span can be located inside the sentence.
    val privacyPolicyStr = stringResource(id = R.string.tara_start_app_privacy_policy)
    val appPrivacyPolicyStr = stringResource(id = R.string.tara_app_privacy_policy)
    // Keyed on the two strings, so the annotated text is rebuilt only when the resources change,
    // for example after a locale change. Its link click opens the same web-view route as the
    // sheet.
    val agreementAnnotated = remember(privacyPolicyStr, appPrivacyPolicyStr) {
        buildAgreementText(
            text = privacyPolicyStr,
            linkText = appPrivacyPolicyStr,
            onLinkClick = { url, title ->
                ARouter.getInstance().build("/webview/page")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation()
            },
        )
    }

    // First marquee row's data: ten fixed cards, remembered without keys and so built once while
    // the screen stays composed.
    val showcaseList = remember {
        listOf(
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/c20ff6-ff001e_sd_3.png",
                "Nova",
                "她",
                "约周五下班social",
                "#F8D4F5",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/a758cf-5fe7b6_耳钉.png",
                "Pixel",
                "他",
                "招继任",
                "#ECD4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/5ed1e1-e8bddb_sd_1.png",
                "Maple",
                "她",
                "蹲蹲各种chat",
                "#D4F4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffe55a-f037d0_功夫.png",
                "Comet",
                "他",
                "晒月亮",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffe55a-f037d0_黑皮肤.png",
                "Breeze",
                "她",
                "找聊天搭子",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/5ed1e1-e8bddb_耳钉.png",
                "Koala",
                "她",
                "收简历",
                "#D4F4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/d4cfc9-344754_耳钉.png",
                "Mango",
                "他",
                "摸鱼",
                "#F8E7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/a758cf-5fe7b6_sd_4.png",
                "Echo",
                "她",
                "做蛋挞",
                "#ECD4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/f9f9fa-7f818a_杀马特.png",
                "Juniper",
                "她",
                "填饱胃暖香被",
                "#F8D4D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffe55a-f037d0_黑皮肤.png",
                "Sprout",
                "她",
                "找剧组ing",
                "#F8F7D4",
            ),
        )
    }

    // Second row's ten cards. This row scrolls in the opposite direction.
    val showcaseList1 = remember {
        listOf(
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/d4cfc9-344754_公主.png",
                "Willow",
                "她",
                "组队去环球影城",
                "#F8E7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/82ffe3-ff0f47_默认.png",
                "Pebble",
                "她",
                "深度思考",
                "#D4F8F0",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffd964-8b36ff_黑皮肤.png",
                "Cocoa",
                "她",
                "逛超市",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/e877ae-5cefb9_sd_3.png",
                "Orbit",
                "她",
                "一起学AI",
                "#F8D4E5",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/bbcaaa-3a482a_sd_3.png",
                "Tofu",
                "他",
                "发现新点子",
                "#E8F8D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/5ed1e1-e8bddb_sd_1.png",
                "Marble",
                "她",
                "在学校跑步",
                "#D4F4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/a758cf-5fe7b6_sd_3.png",
                "Clover",
                "她",
                "捡网球",
                "#ECD4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffd964-8b36ff_默认.png",
                "Puffin",
                "她",
                "找人一起玩",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/6717cd-2871fa_默认.png",
                "Saffron",
                "她",
                "不想上班",
                "#E7D4F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/5ed1e1-e8bddb_摸鱼.png",
                "Quill",
                "他",
                "招实习生",
                "#D4F4F8",
            ),
        )
    }

    // Third row's ten cards.
    val showcaseList2 = remember {
        listOf(
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffe55a-f037d0_sd_1.png",
                "Nimbus",
                "她",
                "找新的灵感",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/fffdc5-ffce26_sd_3.png",
                "Fennel",
                "她",
                "拍写真",
                "#F8F6D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/d4cfc9-344754_黑皮肤.png",
                "Acorn",
                "她",
                "写小说",
                "#F8E7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/29f19c-02a1f9_默认.png",
                "Lark",
                "他",
                "做下午茶",
                "#D4F8E9",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/ffe55a-f037d0_默认.png",
                "Biscuit",
                "她",
                "参加歌手大赛",
                "#F8F7D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/fffdc5-ffce26_sd_3.png",
                "Otter",
                "她",
                "筛简历",
                "#F8F6D4",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/82ffe3-ff0f47_恶魔.png",
                "Sable",
                "她",
                "扶老奶奶过马路",
                "#D4F8F0",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/29f19c-02a1f9_黑皮肤.png",
                "Meadow",
                "她",
                "环球旅行",
                "#D4F8E9",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/7776ff-b018ff_黑皮肤.png",
                "Ripple",
                "她",
                "蹲滑雪搭子",
                "#D4D9F8",
            ),
            ShowcaseCardData(
                "https://assets.example/app_img/preset_avatar_v2/bbcaaa-3a482a_sd_3.png",
                "Zephyr",
                "她",
                "吃漂亮饭",
                "#E8F8D4",
            ),
        )
    }

    // Three headline entries for the rotating title. Each supplies the text and its glow color.
    val flipList = remember {
        listOf(
            FlipCardData(
                "认识有意思的人",
                Color(0xFFFF809D),
            ),
            FlipCardData(
                "轻松聊聊天",
                Color(0xFF80ECFF),
            ),
            FlipCardData(
                "做真实的自己",
                Color(0xFFCEFF80),
            ),
        )
    }
    // Index into `flipList`, shared by the timer loop below and by `AnimatedContent`.
    val curShowFlipIndex = remember { mutableIntStateOf(0) }
    // The loop is launched in `rememberCoroutineScope` rather than the effect's own scope, so it
    // runs until this composable leaves composition.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            while (true) {
                delay(3000)
                // Wraps around the list: with three entries the index goes 0, 1, 2, 0 and advances
                // once every 3000 ms.
                curShowFlipIndex.intValue = (curShowFlipIndex.intValue + 1) % flipList.size
            }
        }
    }

    // The outer `Box` stacks the background layer and the content column; the column is drawn on
    // top.
    Box(
        modifier = Modifier.pageSemantics("page:tara-start"),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(OnBoardingBackground),
        ) {
            // Six blurred radial spots placed by size and offset. Negative x offsets push a spot
            // partly off the left edge.
            LightSpot(Color(0xFF1AC7FF), 200.dp, 265.dp, (-150).dp, 320.dp, 100.dp)
            LightSpot(Color(0xFF1AC7FF), 208.dp, 231.dp, (-104).dp, 210.dp, 100.dp)
            LightSpot(Color(0xFF0035FF), 400.dp, 322.dp, (-100).dp, 210.dp, 200.dp)
            // `LightSpot` replaces each color's alpha with 0.4, so the alpha given in these
            // literals (0x40, 0x80) has no effect.
            LightSpot(Color(0x40FFFFFF), 330.dp, 228.dp, (-20).dp, 52.dp, 100.dp)
            LightSpot(Color(0x80FFE8AE), 185.dp, 146.dp, 180.dp, 90.dp, 100.dp)
            LightSpot(Color(0xFF04FFB1), 320.dp, 238.dp, 230.dp, 20.dp, 160.dp)
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // The test tag lets UI tests find this area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("v330_app_policy_scrim_tap_target"),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 66.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The rows alternate direction: left, right, left.
                    MarqueeRow(showcaseList, ScrollDirection.LEFT)
                    MarqueeRow(showcaseList1, ScrollDirection.RIGHT)
                    MarqueeRow(showcaseList2, ScrollDirection.LEFT)
                }
            }
            // This weight and the two later `weight(1f)` spacers split the leftover height into
            // three equal gaps.
            Spacer(Modifier.weight(1f))
            Icon(
                painter = painterResource(id = R.drawable.ic_tara_start_help),
                contentDescription = "let tara help you",
                modifier = Modifier.width(244.dp).height(42.dp),
            )
            Spacer(Modifier.height(4.dp))

            // When the index changes, the new title slides in from one full height below while the
            // old one slides out upward, and both fade.
            AnimatedContent(
                targetState = curShowFlipIndex.intValue,
                transitionSpec = {
                    (fadeIn() + slideInVertically { it }) togetherWith (fadeOut() + slideOutVertically { -it })
                },
                label = "FlipCardAnimation",
            ) { index ->
                Text(
                    text = flipList[index].title,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = flipList[index].color,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp,
                        shadow = Shadow(
                            color = flipList[index].color.copy(alpha = 0.7f),
                            blurRadius = 15f,
                        ),
                    ),
                )
            }

            Spacer(Modifier.weight(1f))
            Text(
                text = "TaraNet · AI时代的社交网络",
                color = Color(0x80FFFFFF),
                fontSize = 14.sp,
                letterSpacing = 3.12.sp,
            )
            Spacer(Modifier.height(12.dp))
            // The haptic fires first, then `LoginClicked`. If the user has already agreed, the
            // reducer sets the last flag, which the navigation effect watches. If not, it sets the
            // two middle flags instead, which opens the sheet.
            TaraLargeButton(
                modifier = Modifier
                    .width(280.dp)
                    .semantics { },
                text = "登录 TaraNet",
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    loginAgreementState = reduceLoginAgreementState(
                        currentState = loginAgreementState,
                        event = LoginAgreementEvent.LoginClicked,
                    )
                },
            )
            Spacer(Modifier.weight(1f))

            val interactionSource = remember {
                MutableInteractionSource()
            }

            // Tapping anywhere in the row flips `isLoginAgreed` through `AgreementCheckedChanged`.
            // The click goes through the no-double-click helper with `minIntervalTime` of 10.
            Row(
                modifier = Modifier
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = interactionSource,
                        onClick = {
                            loginAgreementState = reduceLoginAgreementState(
                                currentState = loginAgreementState,
                                event = LoginAgreementEvent.AgreementCheckedChanged(
                                    !loginAgreementState.isLoginAgreed,
                                ),
                            )
                        },
                        minIntervalTime = 10L,
                    )
                    .semantics {},
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The checked and unchecked drawables follow `isLoginAgreed`, and both are tinted
                // with the same translucent white.
                Icon(
                    painter = painterResource(
                        if (loginAgreementState.isLoginAgreed) {
                            R.drawable.ic_agreement_checked
                        } else {
                            R.drawable.ic_agreement_unchecked
                        },
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 2.5.dp)
                        .size(12.dp)
                        .clip(CircleShape),
                    tint = Color(0x33FFFFFF),
                )

                Spacer(Modifier.width(8.dp))
                Text(
                    text = agreementAnnotated,
                    style = TextStyle(
                        color = Color(0x4DFFFFFF),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp,
                    ),
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Draws one soft glow: a circle filled with a radial gradient from `color` at 0.4 alpha to
 * transparent, then blurred.
 */
@Composable
private fun LightSpot(
    color: Color,
    width: Dp,
    height: Dp,
    offsetX: Dp,
    offsetY: Dp,
    blurRadius: Dp,
) {
    // `size` comes before `offset`, so the spot keeps its given size and is only moved.
    // `BlurredEdgeTreatment.Unbounded` lets the blur spread past the box bounds instead of being
    // clipped to them.
    Box(
        modifier = Modifier
            .size(width, height)
            .offset(offsetX, offsetY)
            .blur(
                radius = blurRadius,
                edgeTreatment = BlurredEdgeTreatment.Unbounded,
            )
            .background(
                brush = Brush.radialGradient(listOf(color.copy(alpha = .4f), Color.Transparent)),
                shape = CircleShape,
            ),
    )
}

/**
 * 通用无限滚动组件
 *
 * @param items 要显示的列表数据
 * @param scrollDirection 滚动方向
 * @param scrollDurationMillis 每次滚动动画的持续时间
 */
@Composable
private fun MarqueeRow(
    items: List<ShowcaseCardData>,
    scrollDirection: ScrollDirection,
    scrollDurationMillis: Int = 3000,
) {
    // Three back-to-back copies of the items; ten cards become 30 entries. This gives the scroll
    // room before the jump back below.
    val loopedItems = remember(items) { List(3) { items }.flatten() }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Uses the composition scope, like the title timer, so the loop runs for as long as the row is
    // composed.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // With no items there is nothing to scroll, so the loop is never started.
            if (items.isEmpty()) return@launch
            while (true) {
                // Each pass moves one full viewport width at constant speed over
                // `scrollDurationMillis`. With a reversed layout the same positive delta moves the
                // content the other way.
                listState.animateScrollBy(
                    value = listState.layoutInfo.viewportSize.width.toFloat(),
                    animationSpec = tween(durationMillis = scrollDurationMillis, easing = LinearEasing),
                )
                // Jump back by one copy of the items so the looped list never runs out
                if (listState.firstVisibleItemIndex >= items.size) {
                    // Jumping back one copy, keeping the pixel offset, shows identical content.
                    // For example, index 13 with offset 40 becomes index 3 with offset 40 for ten
                    // items, so the reset cannot be seen.
                    listState.scrollToItem(
                        listState.firstVisibleItemIndex - items.size,
                        listState.firstVisibleItemScrollOffset,
                    )
                }
            }
        }
    }

    // `userScrollEnabled = false` stops user drags from fighting the animation loop.
    // `reverseLayout` is the only thing that sets the direction.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        reverseLayout = scrollDirection == ScrollDirection.RIGHT,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        userScrollEnabled = false,
    ) {
        // Items are addressed by position in the tripled list, so duplicate cards are separate
        // entries.
        items(loopedItems.size) { index ->
            ShowcaseCard(loopedItems[index])
        }
    }
}

/**
 * One pill-shaped card with an avatar, a name line and a two-part sentence. The text color for
 * that sentence comes from `parseColorOrDefault` applied to `TextPrimary` and the card's color.
 */
@Composable
internal fun ShowcaseCard(data: ShowcaseCardData) {
    val cardBackgroundColor = data.color
    val keywordsColor =
        parseColorOrDefault(TextPrimary, cardBackgroundColor)

    // The sweep-gradient border is mostly grey with two brighter bands around 0.55 and 0.95 of the
    // sweep.
    Row(
        modifier = Modifier
            .height(74.dp)
            .background(Color(0x336F6F6F), RoundedCornerShape(20.dp))
            .border(
                width = 1.dp,
                brush = Brush.sweepGradient(
                    0f to Color(0x809D9D9D),
                    0.5f to Color(0x809D9D9D),
                    0.55f to Color(0x99FFFFFF),
                    0.6f to Color(0x809D9D9D),
                    0.9f to Color(0x809D9D9D),
                    0.95f to Color(0x99FFFFFF),
                    1f to Color(0x809D9D9D),
                ),
                shape = RoundedCornerShape(20.dp),
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The default avatar is used both while loading and on failure, so the card never shows an
        // empty circle. `Crop` fills the 42 dp circle.
        AsyncImage(
            model = data.avatarUrl,
            contentDescription = "Avatar",
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape),
            placeholder = painterResource(id = R.drawable.ic_tara_default_avatar),
            error = painterResource(id = R.drawable.ic_tara_default_avatar),
            contentScale = ContentScale.Crop,
        )

        Spacer(Modifier.width(16.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Limited to a single line with an ellipsis, so long names do not change the card's
            // height.
            Text(
                text = "${data.name}的Tara",
                color = Color(0x85FFFFFF),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Two spans in the same color: `gender` in normal weight followed by a space, then
            // `demand` in bold. With `maxLines = 1` and no overflow setting, long text is clipped.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = keywordsColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                    ) {
                        append("在帮${data.gender} ")
                    }
                    withStyle(
                        SpanStyle(
                            color = keywordsColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    ) {
                        append(data.demand)
                    }
                },
                maxLines = 1,
            )
        }
    }
}

/**
 * Returns `text` as it is, with a link annotation over the first occurrence of `linkText`.
 */
private fun buildAgreementText(
    text: String,
    linkText: String,
    onLinkClick: (String, String) -> Unit,
): AnnotatedString = buildAnnotatedString {
    append(text)
    // If `linkText` is not found, the plain text is returned with no link. Only the first match is
    // linked.
    val startIndex = text.indexOf(linkText).takeIf { it >= 0 } ?: return@buildAnnotatedString
    // Because a link listener is given, a tap calls `onLinkClick` with the fixed policy url and
    // `linkText` as the title. For example, a 6-character `linkText` at index 12 is linked over
    // characters 12 to 18.
    addLink(
        url = LinkAnnotation.Url(
            "https://policy.example/ppl.html",
            TextLinkStyles(style = dimmedSpanStyle),
        ) { onLinkClick("https://policy.example/ppl.html", linkText) },
        start = startIndex,
        end = startIndex + linkText.length,
    )
}

/**
 * A pure reducer: it returns a new or the same state for each event and has no side effects.
 * Callers assign the result back to `loginAgreementState`.
 */
private fun reduceLoginAgreementState(
    currentState: LoginAgreementState,
    event: LoginAgreementEvent,
): LoginAgreementState = when (event) {
    // Copies are positional. The first value is always the current `isLoginAgreed`, and the branch
    // decides the other three: false, false, true when already agreed, or true, true, false when
    // not.
    LoginAgreementEvent.LoginClicked -> {
        if (currentState.isLoginAgreed) {
            currentState.copy(currentState.isLoginAgreed, false, false, true)
        } else {
            currentState.copy(currentState.isLoginAgreed, true, true, false)
        }
    }

    is LoginAgreementEvent.AgreementCheckedChanged -> {
        // Only the checkbox value changes; the other flags keep their values.
        currentState.copy(isLoginAgreed = event.checked)
    }

    // Keeps the agreed flag and clears the other three, which hides the sheet and drops any
    // pending request.
    LoginAgreementEvent.SheetDismissed -> {
        currentState.copy(currentState.isLoginAgreed, false, false, false)
    }

    // These events are handled outside the state, such as by opening a web page, so the state is
    // returned unchanged.
    LoginAgreementEvent.AgreementLinkClicked, LoginAgreementEvent.PrivacyPolicyClicked -> {
        currentState
    }

    // The guard ignores confirmations that do not come from an open sheet with a pending login.
    // When it passes, the result is the same as a login click by a user who has already agreed:
    // agreed, false, false, true.
    LoginAgreementEvent.LoginConfirmed -> {
        if (currentState.isSheetVisible && currentState.hasPendingLoginIntent) {
            currentState.copy(true, false, false, true)
        } else {
            currentState
        }
    }

    // Clears the trailing flags after the navigation effect has acted, so the request is used only
    // once.
    LoginAgreementEvent.NavigationHandled -> {
        currentState.copy(currentState.isLoginAgreed, false, false, false)
    }
}
