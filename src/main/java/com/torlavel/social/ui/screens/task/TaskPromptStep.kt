/*
 * Renders the second step of a task editor: a header with back and publish buttons, a logo, and a
 * 250dp prompt box that shows either a looping Lottie loading indicator or an editable multiline
 * prompt field. Everything shown is read from TaskViewModel.uiState, and user actions go back to
 * the view model as TaskEditEvent values, so the view model owns the prompt text. The flags
 * isPromptSseLoading and isPromptTypewriting drive the button enablement, the border glow,
 * read-only mode and the touch-blocking layers. A one-time launch effect decides whether the
 * prompt stream starts or the field takes focus.
 */
package com.torlavel.social.ui.screens.task

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.android.basiclib.R.drawable
import com.torlavel.social.R
import com.torlavel.social.theme.BubbleWhite
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.animatedTaskBorder
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.task.TaskEditEvent
import com.torlavel.social.viewmodel.task.TaskViewModel

/**
 * Shared cap passed both to the field's maxLength and to truncateToWidth in onValueChange, so both
 * limits stay equal at 1000.
 */
private const val MAX_PROMPT_CHARS = 1000

/**
 * The back button calls onBack directly, so the view model gets no event when the user goes back.
 */
@Composable
fun TaskPromptStep(
    viewModel: TaskViewModel,
    onBack: () -> Unit
) {
    // Remembered so the same requester survives recomposition; it is attached to the prompt field
    // through focusRequester and used by the launch effect below.
    val promptFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Kept as a State rather than a delegated value, so lambdas such as onClick read uiState.value
    // when they run and see the state at click time; collection pauses while the lifecycle is
    // below STARTED.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    // 进入第二步：需要生成 prompt 时先释放焦点并收起键盘再发起 SSE；
    // 否则恢复输入框焦点
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the effect runs once each time this step enters composition and does
        // not rerun when uiState changes.
        if (viewModel.shouldRunPromptSse()) {
            focusManager.clearFocus()
            // The keyboard controller can be null when no software keyboard is available, hence
            // the safe call.
            keyboardController?.hide()
            viewModel.runPromptSseWithMinLoadingAndTypewriter()
        } else {
            viewModel.releaseDemandMark()
            promptFocusRequester.requestFocus()
        }
    }

    // 新建内容提示弹窗
    val showNoticeDialog = remember { mutableStateOf(false) }
    // The flag is held with remember, so a dialog that is still open is dropped if the step leaves
    // composition; cancelable is passed false.
    if (showNoticeDialog.value) {
        // Confirm closes the dialog first and then sends OnAddImageClicked, the same event the
        // publish button sends directly when noticeOverWrite is false.
        CustomConfirmationDialog(
            onDismissRequest = { showNoticeDialog.value = false },
            title = stringResource(R.string.tara_demand_create_new_notice),
            confirmButtonText = stringResource(R.string.common_confirm),
            cancelButtonText = stringResource(R.string.common_cancel),
            onConfirm = { showNoticeDialog.value = false; viewModel.onEvent(TaskEditEvent.OnAddImageClicked) },
            cancelable = false,
        )
    }

    // 按钮可点击条件：
    // 上一步需第一步校验通过，且 SSE 与打字机均已完成；
    // 发布需不在发布中，且 SSE 与打字机均已完成。

    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both buttons are fixed at 65dp and the title takes the remaining width with weight(1f),
        // so the centered title sits in the middle of the screen width.
        Row(
            modifier = Modifier.fillMaxWidth().height(40.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // 上一步：第一步校验通过且 SSE、打字机均完成时可点击
            TaraExtraSmallButton(
                enabled = uiState.value.isStep1Valid && !uiState.value.isPromptSseLoading && !uiState.value.isPromptTypewriting,
                modifier = Modifier.width(65.dp).semantics { contentDescription = "Task publisher previous button" },
                type = AppButtonType.SECONDARY,
                text = stringResource(R.string.tara_demand_last_step),
                onClick = onBack,
            )
            Text(
                text = stringResource(R.string.tara_demand_prompt_title),
                modifier = Modifier.weight(1f),
                color = TextPrimary, fontSize = 17.sp, textAlign = TextAlign.Center, fontWeight = FontWeight.Medium, fontFamily = AppFonts.puhuiFont
            )
            // 发布：未在发布中且 SSE/打字机完成才可点击；需要覆盖提示时先弹出提示弹窗
            TaraExtraSmallButton(
                enabled = !uiState.value.isPublishing && !uiState.value.isPromptSseLoading && !uiState.value.isPromptTypewriting,
                modifier = Modifier.width(65.dp).semantics { contentDescription = "Task publisher publish button" },
                text = "快去吧",
                isLoading = uiState.value.isPublishing,
                onClick = { if (uiState.value.noticeOverWrite) { showNoticeDialog.value = true; viewModel.onEvent(TaskEditEvent.OnPublishClicked) } else { viewModel.onEvent(TaskEditEvent.OnAddImageClicked) } },
            )
        }
        Spacer(modifier = Modifier.height(16.dp))

        Box(
            modifier = Modifier
                .width(140.dp)
                .height(92.dp),
            contentAlignment = Alignment.Center
        ) {
            // Tint Unspecified keeps the drawable's own colors instead of the default content
            // color; the logo fills the fixed 140x92dp box.
            Icon(
                painter = painterResource(id = drawable.ic_splash_logo),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )

        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(stringResource(R.string.tara_demand_reply_tip), color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(16.dp))
        // 动画控制边框透明度
        val borderAlpha by animateFloatAsState(
            targetValue = if (uiState.value.isPromptSseLoading || uiState.value.isPromptTypewriting) 1f else 0f,
            animationSpec = tween(durationMillis = 300),
            label = "borderAlpha"
        )
        
        // The border alpha animates over 300ms to 1 while loading or typewriting and back to 0
        // afterwards. Clip, border and background all use 16dp corners. The fill color is white at
        // alpha 0x0F, about 6% opacity.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .clip(RoundedCornerShape(16.dp))
                .animatedTaskBorder(borderAlpha, 16.dp)
                .background(Color(0x0FFFFFFF), RoundedCornerShape(16.dp))
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // While loading, the loading view replaces the field entirely, so the field and its
            // FocusRequester are not composed. When loading ends, the field returns showing
            // whatever uiState.prompt holds.
            if (uiState.value.isPromptSseLoading) {
                // 加载动画和文字在框内居中显示
                TaskPromptLoading()
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // The value comes only from uiState.prompt, so each keystroke is shown
                        // only after the view model stores it. Every edit passes through
                        // applyTextTransform with truncateToWidth before OnPromptChanged is sent,
                        // and the field is read-only while text is typewriting.
                        TaskTextField(
                            value = uiState.value.prompt,
                            onValueChange = { newValue ->
                                // 限制输入长度
                                val corrected = applyTextTransform(newValue) { text ->
                                    text.truncateToWidth(MAX_PROMPT_CHARS, null)
                                }
                                viewModel.onEvent(TaskEditEvent.OnPromptChanged(corrected))
                            },
                            maxLength = MAX_PROMPT_CHARS,
                            textStyle = TextStyle(
                                fontSize = 16.sp, fontWeight = FontWeight.Normal, color = Color(0xCCFFFFFF),
                                lineHeight = 22.sp
                            ),
                            modifier = Modifier.fillMaxWidth().focusRequester(promptFocusRequester).weight(1f),
                            hint = stringResource(R.string.tara_demand_prompt_placeholder),
                            singleLine = false,
                            readOnly = uiState.value.isPromptTypewriting,
                        )
                    }
                    // 打字机动画期间：透明遮罩拦截输入
                    if (uiState.value.isPromptTypewriting) {
                        // Declared after the Column in the same Box, this layer draws on top and
                        // receives touches first; its empty onClick consumes taps so the field
                        // cannot be focused or have its cursor moved while text is typed in.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickableWithoutDoubleClickNoIndication(interactionSource = remember { MutableInteractionSource() }, onClick = { })
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // 底部提示
        Text(
            text = stringResource(R.string.tara_demand_prompt_tip),
            color = TextTertiary,
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 32.dp),
            textAlign = TextAlign.Center,
            )
    }
}

/**
 * Fills the prompt box inside its 16dp padding and consumes every click, so nothing underneath
 * reacts while the prompt stream runs; the animation and label are centered in a column with 50dp
 * side padding.
 */
@Composable
fun TaskPromptLoading() {
    // 加载中：全屏拦截点击
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickableWithoutDoubleClickNoIndication(interactionSource = remember { MutableInteractionSource() }, onClick = { /* 消费点击，拦截下层 */ })
            .padding(horizontal = 50.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The composition loads from the raw resource; until it is ready it is null and
        // LottieAnimation draws nothing.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.tara_task_prompt_loading))
        // Int.MAX_VALUE iterations makes the animation loop for as long as this view stays
        // composed.
        val progress by animateLottieCompositionAsState(composition, iterations = Int.MAX_VALUE)
        // Progress is passed as a lambda, so the animated value is read at draw time rather than
        // forcing a recomposition on every frame; the 17x8dp size keeps the indicator small above
        // the label.
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier.width(17.dp).height(8.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // A centered label sits 12dp below the animation and explains what is being loaded.
        Text(
            text = stringResource(R.string.tara_demand_prompt_loading_tip),
            style = TextStyle(
                color = BubbleWhite,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
    }
}
