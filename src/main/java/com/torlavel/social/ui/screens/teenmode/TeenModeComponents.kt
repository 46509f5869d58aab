/*
 * Compose UI for teen mode: a modal bottom sheet that walks through intro, set-password,
 * confirm-password and disable-password steps, plus a full-screen blocker page. All state lives in
 * TeenModeViewModel, and these composables only read its uiState and forward taps back to it.
 * TeenModeBottomSheet reads currentStep to pick the title, the back behaviour, the animated
 * content, the bottom button and whether the keypad shows. Keypad presses go to onNumberInput and
 * onDeleteInput, and the resulting inputPwd comes back through uiState into PasswordBoxes.
 * TeenModeBlockerScreen embeds the same sheet and opens it only through startDisableFlow.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.viewmodel.teenmode.TeenModeStep
import com.torlavel.social.viewmodel.teenmode.TeenModeUiState
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/**
 * 青少年模式 BottomSheet 与其拦截页的通用组件。
 * 承载整套「开启 / 设密 / 确认密 / 关闭」弹窗 UI。
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeenModeBottomSheet(viewModel: TeenModeViewModel) {
    // collectAsState recomposes the whole sheet on each emission, and every branch below reads
    // this one snapshot, so title, content, button and keypad always agree on the step.
    val uiState by viewModel.uiState.collectAsState()

    // Whether the sheet shows depends only on the step: while it is NONE the ModalBottomSheet is
    // not composed at all, so any step other than NONE shows the sheet.
    if (uiState.currentStep == TeenModeStep.NONE) return

    // The navigation bar inset is read by hand because contentWindowInsets is set to zero below;
    // it is then added back either as the bottomSpace spacer or as the keypad's trailing spacer,
    // never both.
    val navigationBarHeight = WindowInsets.navigationBars
        .asPaddingValues()
        .calculateBottomPadding()
    // For example, a 48dp navigation bar gives 64dp of empty space under the intro button.
    val bottomSpace = 16.dp + navigationBarHeight

    // A scrim tap or a swipe-down calls closeSheet whatever the current step is;
    // skipPartiallyExpanded makes the sheet open straight to full height.
    ModalBottomSheet(
        onDismissRequest = { viewModel.closeSheet() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        containerColor = AppColors.dialogBackground,
        scrimColor = Color.Black.copy(alpha = 0.8f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) }
    ) {
        // On the disable step, back closes the sheet outright, matching the missing back arrow
        // there. On every other step, onBackClicked lets the view model decide where to return.
        BackHandler(true) {
            if (uiState.currentStep == TeenModeStep.DISABLE_PWD) {
                viewModel.closeSheet()
            } else {
                viewModel.onBackClicked()
            }
        }

        // A fixed 90% height is what lets the weighted spacer below push the button or keypad to
        // the bottom of the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 1. 拖动指示条
            Box(
                Modifier
                    .padding(top = 8.dp, bottom = 12.dp)
                    .width(32.dp)
                    .height(4.dp)
                    .background(Color(0xFF4B4B4B), RoundedCornerShape(2.dp))
            )

            // 2. 顶部标题行：标准返回按钮 + 动态标题
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(32.dp),
                contentAlignment = Alignment.Center
            ) {
                // The back arrow is drawn on every step except DISABLE_PWD, the same split the
                // BackHandler above uses.
                if (uiState.currentStep != TeenModeStep.DISABLE_PWD) {
                    Box(Modifier.align(Alignment.CenterStart), Alignment.TopStart) {
                        CommonTitleBackButton(onClick = { viewModel.onBackClicked() })
                    }
                }

                // Only the disable step gets its own title; the three enable steps share one.
                Text(
                    text = if (uiState.currentStep == TeenModeStep.DISABLE_PWD) "关闭青少年模式" else "青少年模式",
                    color = AppColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider(color = AppColors.outLine)
            Spacer(modifier = Modifier.height(42.dp))

            // 3. 内容层：状态切换动画
            AnimatedContent(
                targetState = uiState.currentStep,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "TeenModeStepAnimation"
            ) { currentStep ->
                when (currentStep) {
                    // The lambda receives the step being animated, which during a fade can be the
                    // outgoing one, but inputPwd always comes from the latest uiState, so fading
                    // content shows the newest input.
                    TeenModeStep.INTRO -> IntroContent()
                    TeenModeStep.SET_PWD -> PwdContent(uiState.inputPwd)
                    TeenModeStep.CONFIRM_PWD -> ConfirmPwdContent(uiState)
                    TeenModeStep.DISABLE_PWD -> DisablePwdContent(uiState, viewModel)
                    // Renders nothing; the early return above means NONE is never the target while
                    // this sheet is composed.
                    TeenModeStep.NONE -> {}
                }
            }

            // Takes whatever height the 0.9-high column has left, so content stays at the top and
            // controls at the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // Only INTRO and CONFIRM_PWD get a bottom button; SET_PWD and DISABLE_PWD have just
            // the keypad.
            if (uiState.currentStep == TeenModeStep.INTRO || uiState.currentStep == TeenModeStep.CONFIRM_PWD) {
                // 底部操作区：「开启青少年模式」主按钮
                if (uiState.currentStep == TeenModeStep.INTRO) {
                    // 第 1 步
                    TaraLargeButton(
                        modifier = Modifier.width(280.dp),
                        text = "开启青少年模式",
                        onClick = { viewModel.onNextToSetPwd() },
                    )
                } else if (uiState.currentStep == TeenModeStep.CONFIRM_PWD) {
                    // 第 3 步：输满 4 位后才可用；处理中显示 loading
                    TaraLargeButton(
                        modifier = Modifier.width(280.dp),
                        text = "开启青少年模式",
                        enabled = uiState.inputPwd.length == 4,
                        isLoading = uiState.isProcessing,
                        onClick = { viewModel.onConfirmEnableClicked() },
                    )
                }
            }

            // The keypad appears for the three password-entry steps and carries the navigation bar
            // height itself; the intro step instead ends with bottomSpace below its button.
            if (uiState.currentStep == TeenModeStep.SET_PWD || uiState.currentStep == TeenModeStep.CONFIRM_PWD || uiState.currentStep == TeenModeStep.DISABLE_PWD) {
                Spacer(modifier = Modifier.height(16.dp))
                CustomNumericKeypad(
                    bottomHeight = navigationBarHeight,
                    onKey = { viewModel.onNumberInput(it) },
                    onDelete = { viewModel.onDeleteInput() }
                )
            } else {
                Spacer(modifier = Modifier.height(bottomSpace))
            }
        }
    }
}

/**
 * Shows four fixed slots: slot i holds pwd[i] when i < pwd.length, and the slot at index
 * pwd.length shows a blinking cursor. For "12", slots 0 and 1 show digits, slot 2 blinks and slot
 * 3 is empty. With four or more characters no cursor shows and only the first four are drawn.
 */
@Composable
fun PasswordBoxes(pwd: String) {
    val infiniteTransition = rememberInfiniteTransition(label = "CursorAnimation")
    // Alpha runs from 1 to 0 in 500ms and then reverses, so one full blink takes one second.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "CursorAlpha"
    )

    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        repeat(4) { index ->
            val digit = if (index < pwd.length) pwd[index].toString() else ""
            // The cursor only lands in an empty slot, because a slot with a digit takes the first
            // branch below.
            val isCursorPos = index == pwd.length

            Box(
                modifier = Modifier
                    .size(58.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(2.dp, Color(0x1AFFFFFF), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                if (digit.isNotEmpty()) {
                    Text(
                        text = digit,
                        modifier = Modifier.offset(y = 3.dp),
                        color = AppColors.textPrimary,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(com.android.basiclib.R.font.din_pro_numbers_only)),
                        lineHeight = 38.sp
                    )
                } else if (isCursorPos) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_input_cursor),
                        contentDescription = null,
                        modifier = Modifier
                            .alpha(alpha)
                            .width(19.dp)
                            .height(40.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Full-screen page with an empty back handler, so system back does nothing here. The only way
 * onward is the button, which calls startDisableFlow. The sheet composed at the end then appears
 * over the page once the view model's step is no longer NONE.
 */
@Composable
fun TeenModeBlockerScreen(viewModel: TeenModeViewModel = hiltViewModel()) {

    // 拦截系统返回键
    BackHandler(true) {}

    // The Box layers the page column and the bottom sheet in the same place, so the sheet's call
    // sits outside the padded column.
    Box(Modifier.fillMaxSize().background(AppColors.onBoardingBackground)
            ,contentAlignment = Alignment.TopStart
        ){
        Column(modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp)
            ,horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo uses a drawable from com.android.basiclib rather than this module's R.
            Icon(
                painter = painterResource(com.android.basiclib.R.drawable.ic_splash_tara),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .width(50.dp)
                    .height(20.dp),
                tint = Color(0xFF2D2D2D)
            )

            Spacer(modifier = Modifier.height(130.dp))
            Box(
                Modifier.size(80.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(painterResource(R.drawable.ic_teen_protect),null, modifier = Modifier.size(80.dp), tint = Color.White)
            }
            Spacer(modifier = Modifier.height(32.dp))

            // These three bullet texts are repeated word for word in IntroContent; a wording
            // change must be made in both places.
            TeenModeBulletText("平台功能仅对年满18周岁的用户开放，如您未满18岁，请确保开启青少年模式")
            Spacer(modifier = Modifier.height(16.dp))
            TeenModeBulletText("关闭青少年模式都需要输入监管密码")
            Spacer(modifier = Modifier.height(16.dp))
            TeenModeBulletText("在青少年模式下，平台将不会为您提供服务，当你输入监管密码并关闭青少年模式后，才能继续使用平台功能")

            Spacer(modifier = Modifier.weight(1f))

            // This only asks the view model to change step; the sheet itself appears through
            // TeenModeBottomSheet reading that step.
            TaraLargeButton(
                modifier = Modifier.width(280.dp),
                text = "关闭青少年模式",
                onClick = { viewModel.startDisableFlow() },
            )

            Spacer(modifier = Modifier.height(16.dp))
        }

        // The screen passes its own view model so the button and the sheet share one uiState.
        TeenModeBottomSheet(viewModel)
    }
}


/**
 * Same heading layout as PwdContent, with a different heading and without the trailing 28dp
 * spacer, so the confirm button sits closer to the boxes.
 */
@Composable
fun ConfirmPwdContent(state: TeenModeUiState) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "确认监控密码",
            color = AppColors.textPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.88.sp
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "此密码用于关闭青少年模式",
            color = AppColors.textTertiary,
            fontSize = 15.sp,
            letterSpacing = 0.60.sp
        )
        Spacer(Modifier.height(32.dp))
        // Reads inputPwd from the state, which the confirm button also checks for exactly four
        // characters before it becomes enabled.
        PasswordBoxes(state.inputPwd)
    }
}

/**
 * The bullet is a separate Text in a Row, so wrapped lines of a long item line up under the text,
 * not under the bullet. Both texts use the same size and line height so the bullet stays level
 * with the first line.
 */
@Composable
fun TeenModeBulletText(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "•",
            modifier = Modifier.padding(end = 10.dp),
            color = AppColors.textPrimary,
            fontSize = 17.sp,
            letterSpacing = 0.68.sp,
            lineHeight = 24.sp
        )
        Text(
            text = text,
            color = AppColors.textPrimary,
            fontSize = 17.sp,
            letterSpacing = 0.68.sp,
            lineHeight = 24.sp
        )
    }
}

/**
 * Intro step content: a shield icon above the same three bullet points as the blocker screen,
 * padded 20dp to match that page.
 */
@Composable
fun IntroContent() {
    Column(modifier = Modifier.padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Icon(painterResource(R.drawable.ic_teen_protect),null, modifier = Modifier.size(80.dp), tint = Color.White)
        }
        Spacer(Modifier.height(32.dp))
        TeenModeBulletText("平台功能仅对年满18周岁的用户开放，如您未满18岁，请确保开启青少年模式")
        Spacer(Modifier.height(16.dp))
        TeenModeBulletText("关闭青少年模式都需要输入监管密码")
        Spacer(Modifier.height(16.dp))
        TeenModeBulletText("在青少年模式下，平台将不会为您提供服务，当你输入监管密码并关闭青少年模式后，才能继续使用平台功能")
    }
}

/**
 * Set-password step content; it takes only the password string, since it needs nothing else from
 * the state.
 */
@Composable
fun PwdContent(pwd: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "设置监控密码",
            color = AppColors.textPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.88.sp
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "此密码用于关闭青少年模式",
            color = AppColors.textTertiary,
            fontSize = 15.sp,
            letterSpacing = 0.60.sp
        )
        Spacer(Modifier.height(32.dp))
        PasswordBoxes(pwd)
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Disable step content has no heading of its own, because the sheet title already names this step;
 * it shows only the boxes and a forgot-password link.
 */
@Composable
fun DisablePwdContent(state: TeenModeUiState, viewModel: TeenModeViewModel) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        PasswordBoxes(state.inputPwd)
        Spacer(Modifier.height(14.dp))
        // The link's click goes through combinedClickableWithoutDoubleClick straight to
        // onForgotPassword; its vertical padding enlarges the tap area.
        Text(
            "忘记密码？",
            modifier = Modifier
                .padding(vertical = 12.dp)
                .combinedClickableWithoutDoubleClick(onClick = {
                    viewModel.onForgotPassword()
                }),
            color = AppColors.textSecondary,
            fontSize = 17.sp,
            letterSpacing = 0.6.sp
        )
    }
}


/**
 * Four rows of three keys of equal width. "" is a blank placeholder and "DEL" is the delete key.
 * Each digit is passed to onKey as a one-character string, and delete calls onDelete. The grey
 * background stops at the keys, and a final spacer of bottomHeight keeps the keys above the
 * navigation bar while the dark panel extends behind it.
 */
@Composable
fun CustomNumericKeypad(
    bottomHeight: Dp,
    onKey: (String) -> Unit,
    onDelete: () -> Unit
) {
    val keys = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("", "0", "DEL")
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF212121))
            .padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        keys.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { key ->

                    val isDigit = key.length == 1

                    // weight(1f) on each key splits every row into three equal columns, so the
                    // blank slot still holds the space under 7.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp).clip(RoundedCornerShape(5.dp))
                            .background(
                                if (isDigit) Color(0xFF646464) else Color.Transparent
                            )
                            .combinedClickableWithoutDoubleClick(
                                enabled = key.isNotEmpty(),
                                onClick = {
                                when (key) {
                                    "" -> {}
                                    "DEL" -> onDelete()
                                    else -> onKey(key)
                                }
                            }),
                        contentAlignment = Alignment.Center
                    ) {
                        // "DEL" is drawn as an icon with a content description, while digits are
                        // drawn as text and the blank key draws nothing.
                        if (key == "DEL") {
                            Icon(
                                painter = painterResource(R.drawable.ic_num_delete),
                                contentDescription = "Delete",
                                modifier = Modifier.size(32.dp),
                                tint = Color.White
                            )
                        } else if (key != "") {
                            Text(
                                text = key,
                                color = Color.White,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }
        // This spacer takes the place of the sheet's zeroed bottom inset on keypad steps.
        Spacer(Modifier.height(bottomHeight))
    }
}
