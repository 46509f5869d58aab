/*
 * Drives a three-step login flow in one screen: phone entry, SMS code entry and referral code
 * entry, chosen by LoginViewModel's currentStep and animated between. State flows down from
 * viewModel.uiState into stateless step composables, and every user action flows back up as a
 * LoginEvent passed to viewModel.onEvent. One-off side effects from the view model are collected
 * for as long as the screen is composed, and invite codes reach the view model both from the
 * initialInviteCode argument and from ReferralCodeStore. While an SMS send, SMS check or referral
 * check is running, back navigation and every step action are gated off. SmsCodeInputField shows
 * the code as separate digit cells over a field whose own text is invisible, and draws its own
 * blinking cursor.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.rememberUpdatedState
import android.graphics.BlurMaskFilter
import android.graphics.RectF
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint as ComposePaint
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.editableText
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.android.basiclib.R
import com.torlavel.social.R as AppR
import com.torlavel.social.theme.OnBoardingBackground
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.components.emptyTextToolbar
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginStep
import com.torlavel.social.viewmodel.auth.LoginViewModel
import dimens.DimenUtils
import kotlinx.coroutines.delay

/**
 * Root of the flow. It reads uiState once per composition, wires system back and the title bar to
 * the same block condition, starts three long-lived effects, and then lets AnimatedContent pick
 * which step composable renders.
 */
@Composable
fun LoginScreen(
    navController: NavController,
    initialInviteCode: String? = null,
    viewModel: LoginViewModel = hiltViewModel()
) {
    val haptic = LocalHapticFeedback.current
    val uiState by viewModel.uiState.collectAsState()
    // rememberUpdatedState refreshes this holder's value on every recomposition.
    // OpenReferralLinkHandler is built later inside a click lambda, and passing the holder instead
    // of uiState lets it read the state current at that moment rather than the state captured when
    // the lambda was created.
    val uiStateHolder = rememberUpdatedState(uiState)
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The same flag feeds both the BackHandler below and CommonTitleBar's backEnabled, so system
    // back and the title-bar back button are blocked under identical conditions.
    val blockBackNavigation = uiState.isSendingSms || uiState.isVerifyingSms || uiState.isVerifyingReferral
    // Enabled unconditionally, so system back never falls through to the NavController directly.
    // When blocked, the press is swallowed. Otherwise it becomes a BackPressed event and the view
    // model decides what to do, for example whether to move back a step.
    BackHandler(enabled = true) {
        if (!blockBackNavigation) {
            viewModel.onEvent(LoginEvent.BackPressed)
        }
    }

    // Keyed on Unit, so collection starts once when LoginScreen enters composition, survives
    // recompositions, and is cancelled when the screen leaves. The collector also gets this
    // effect's coroutine scope, along with the focus manager, keyboard controller, nav controller
    // and context.
    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(LoginEffectCollector(focusManager, keyboardController, navController, context, this))
    }

    // Re-runs whenever the initialInviteCode argument changes. Null and blank values are dropped;
    // others pass through untrimmed. For example, "   " fails takeIf, giving null and no event,
    // while "AB12" is sent as is.
    LaunchedEffect(initialInviteCode) {
        val normalized = initialInviteCode
            ?.takeIf { it.isNotBlank() }
        if (normalized != null) {
            viewModel.onEvent(LoginEvent.OnAutoReferralCodeReceived(normalized))
        }
    }

    // Keyed on viewModel, so a new view model instance restarts the collection. Codes from this
    // store and from initialInviteCode both end up as the same OnAutoReferralCodeReceived event,
    // so the view model handles them identically.
    LaunchedEffect(viewModel) {
        // Forward referral codes delivered from outside this screen
        ReferralCodeStore.autoReferralCodes.collect { code ->
            viewModel.onEvent(LoginEvent.OnAutoReferralCodeReceived(code))
        }
    }

    // Zero content insets stop Scaffold from padding for the system bars itself. The inner Box
    // applies status and navigation bar padding instead, while CommonTitleBar sits in the outer
    // Box.
    Scaffold(
        containerColor = OnBoardingBackground,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .fillMaxSize()
                    .requireDescription("page:login")
            ) {
                // Declared before AnimatedContent in the same Box, so the step content draws on
                // top of this logo wherever they overlap.
                Icon(
                    painterResource(id = R.drawable.ic_splash_tara),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 24.dp)
                        .width(50.dp)
                        .height(20.dp),
                    tint = Color(0xFF2D2D2D)
                )
                // The transition direction comes from comparing step order. During a transition
                // the outgoing step stays composed until its exit animation ends, and
                // SizeTransform(clip = true) clips both contents to the animated bounds.
                AnimatedContent(
                    targetState = uiState.currentStep,
                    modifier = Modifier.fillMaxSize(),
                    transitionSpec = {
                        fun stepIndex(step: LoginStep): Int = when (step) {
                            // stepIndex gives each step a position so that moving forward or back
                            // can be told apart. Adding a LoginStep value forces a new branch here
                            // because the when is exhaustive.
                            LoginStep.PHONE_INPUT -> 0
                            LoginStep.SMS_VERIFY -> 1
                            LoginStep.REFERRAL_CODE -> 2
                        }

                        val direction = when {
                            // For example, PHONE_INPUT (0) to SMS_VERIFY (1) gives 1, and
                            // REFERRAL_CODE (2) back to SMS_VERIFY (1) gives -1. Equal indices
                            // fall to 0, which uses the vertical transition.
                            stepIndex(targetState) > stepIndex(initialState) -> 1
                            stepIndex(targetState) < stepIndex(initialState) -> -1
                            else -> 0
                        }

                        when (direction) {
                            // Forward: new content slides in from a full width to the right while
                            // the old content slides half its width to the left. The fades take
                            // 250 ms against a 1000 ms slide, so opacity settles long before the
                            // motion ends. The -1 branch mirrors this, and the else branch does
                            // the same vertically.
                            1 -> {
                                (slideInHorizontally(
                                    animationSpec = tween(1000, easing = FastOutSlowInEasing),
                                    initialOffsetX = { it }) + fadeIn(
                                    animationSpec = tween(
                                        durationMillis = 250,
                                        easing = FastOutSlowInEasing
                                    )
                                ))
                                    .togetherWith(
                                        slideOutHorizontally(
                                            animationSpec = tween(
                                                1000,
                                                easing = FastOutSlowInEasing
                                            ),
                                            targetOffsetX = { -it / 2 }) + fadeOut(
                                            animationSpec = tween(
                                                durationMillis = 250,
                                                easing = FastOutSlowInEasing
                                            )
                                        )
                                    )
                            }

                            -1 -> {
                                (slideInHorizontally(
                                    animationSpec = tween(1000, easing = FastOutSlowInEasing),
                                    initialOffsetX = { -it }) + fadeIn(
                                    animationSpec = tween(
                                        durationMillis = 250,
                                        easing = FastOutSlowInEasing
                                    )
                                ))
                                    .togetherWith(
                                        slideOutHorizontally(
                                            animationSpec = tween(
                                                1000,
                                                easing = FastOutSlowInEasing
                                            ),
                                            targetOffsetX = { it / 2 }) + fadeOut(
                                            animationSpec = tween(
                                                durationMillis = 250,
                                                easing = FastOutSlowInEasing
                                            )
                                        )
                                    )
                            }

                            else -> {
                                (slideInVertically(
                                    animationSpec = tween(1000, easing = FastOutSlowInEasing),
                                    initialOffsetY = { -it }) + fadeIn(
                                    animationSpec = tween(
                                        durationMillis = 250,
                                        easing = FastOutSlowInEasing
                                    )
                                ))
                                    .togetherWith(
                                        slideOutVertically(
                                            animationSpec = tween(
                                                1000,
                                                easing = FastOutSlowInEasing
                                            ),
                                            targetOffsetY = { it / 2 }) + fadeOut(
                                            animationSpec = tween(
                                                durationMillis = 250,
                                                easing = FastOutSlowInEasing
                                            )
                                        )
                                    )
                            }
                        }.using(SizeTransform(clip = true))
                    },
                    label = "LoginStepAnimation"
                ) { targetStep ->
                    val stepState = uiState
                    // Reads the screen-level uiState, not a per-step snapshot, so during a
                    // transition both the old and the new step show the latest values. Each step
                    // uses this flag as isDisabled, and each click lambda below checks it again
                    // before firing haptics and the event.
                    val isSending =
                        stepState.isSendingSms || stepState.isVerifyingSms || stepState.isVerifyingReferral
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Switches on targetStep rather than uiState.currentStep, so the exiting
                        // composition keeps rendering its own step while it animates out.
                        when (targetStep) {
                            LoginStep.PHONE_INPUT -> {
                                // Phone text changes are forwarded without filtering here. The SMS
                                // and referral fields filter their input inside their own
                                // composables.
                                PhoneInputContent(
                                    value = stepState.phoneNumber,
                                    onValueChange = { newValue ->
                                        viewModel.onEvent(
                                            LoginEvent.OnPhoneChanged(
                                                newValue
                                            )
                                        )
                                    },
                                    isLoading = stepState.isSendingSms,
                                    isDisabled = isSending,
                                    onSendSms = {
                                        if (!isSending) {
                                            // Haptic feedback fires only when the event is
                                            // actually sent, so a tap while a request is running
                                            // gives no feedback.
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            viewModel.onEvent(LoginEvent.SendSmsClicked)
                                        }
                                    },
                                )
                            }

                            // The SMS step receives the phone number only to display it in the
                            // "sent to" line.
                            LoginStep.SMS_VERIFY -> {
                                SmsVerifyContent(
                                    value = stepState.phoneNumber,
                                    smsCode = stepState.smsCode,
                                    countdown = stepState.countdownSeconds,
                                    onCodeChange = { newValue ->
                                        viewModel.onEvent(
                                            LoginEvent.OnSmsCodeChanged(
                                                newValue
                                            )
                                        )
                                    },
                                    onResend = {
                                        if (!isSending) {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // Resend reuses SendSmsClicked, the same event the
                                            // phone step sends, so the view model handles a first
                                            // send and a resend through one path.
                                            viewModel.onEvent(LoginEvent.SendSmsClicked)
                                        }
                                    },
                                    isLoading = stepState.isVerifyingSms,
                                    isDisabled = isSending,
                                    onNext = { _ ->
                                        if (!isSending) {
                                            // The Boolean passed to onNext is ignored here. Both
                                            // the automatic submit (true) and the Next button
                                            // (false) send the same VerifySmsClicked event.
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            viewModel.onEvent(LoginEvent.VerifySmsClicked)
                                        }
                                    },
                                )
                            }

                            LoginStep.REFERRAL_CODE -> {
                                ReferralCodeContent(
                                    code = stepState.referralCode,
                                    onCodeChange = { newValue ->
                                        viewModel.onEvent(
                                            LoginEvent.OnReferralCodeChanged(
                                                newValue
                                            )
                                        )
                                    },
                                    isLoading = stepState.isVerifyingReferral,
                                    isDisabled = isSending,
                                    onVerify = {
                                        if (!isSending) {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // The verify button sends VerifyReferralClicked; the
                                            // view model reads the code from its own state rather
                                            // than from this lambda.
                                            viewModel.onEvent(LoginEvent.VerifyReferralClicked)
                                        }
                                    },
                                    onApplyReferral = {
                                        if (!isSending) {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // Builds a handler from the context, the enclosing
                                            // Column scope and uiStateHolder, then invokes it at
                                            // once. The holder lets the handler read the current
                                            // uiState.
                                            OpenReferralLinkHandler(context, this@Column, uiStateHolder)()
                                        }
                                    }

                                )
                            }
                        }
                    }
                }
            }
            // Composed after the content Box, so it draws above the steps. Its back button sends
            // the same BackPressed event as system back and is disabled under the same condition.
            CommonTitleBar(
                navController = navController,
                title = "",
                backEnabled = !blockBackNavigation,
                onBackClick = {
                    viewModel.onEvent(LoginEvent.BackPressed)
                },
                containerColor = Color.Transparent
            )
        }
    }
}

/**
 * Shows up to length digits as equal-width cells. The underlying GlowCursorTextField still takes
 * the input, but its text is transparent and its built-in cursor is off. Input is cut down to
 * digits, the caret is pinned to the end, and a blinking cursor is painted in the next empty cell.
 */
@Composable
fun SmsCodeInputField(
    smsCode: TextFieldValue,
    onCodeChange: (TextFieldValue) -> Unit,
    focusRequester: FocusRequester,
    length: Int = 6,
    readOnly: Boolean = false
) {
    // Both the cursor position in drawBehind and the cell texts read this same composition-time
    // copy of the text.
    val code: String = smsCode.text
    // Updated by onFocusChanged below; the custom cursor is drawn only while this is true.
    var isFocused by remember { mutableStateOf(false) }
    // Framework Paint objects are remembered so each frame reuses them instead of allocating.
    // glowPaint gets a blur mask on first use, while corePaint stays sharp, and the two are drawn
    // over the same shape.
    val glowPaint = remember { ComposePaint().asFrameworkPaint().apply { isAntiAlias = true } }
    val corePaint = remember { ComposePaint().asFrameworkPaint().apply { isAntiAlias = true } }
    // cursorRadiusPx is used as half the cursor's height, glowingRadiusPx as the blur radius, and
    // cursorWidthPx as both the cursor's width and its corner radius.
    val cursorRadiusPx = DimenUtils.dpToPx(8f).toFloat()
    val glowingRadiusPx = DimenUtils.dpToPx(3f).toFloat()
    val cursorWidthPx = DimenUtils.dpToPx(1f).toFloat()
    val infiniteTransition = rememberInfiniteTransition(label = "SmsCursorBlink")
    // Hard blink: alpha holds at 1 from 0 to 600 ms, jumps to 0 at 601 ms, and holds at 0 until
    // 1000 ms, then restarts. That gives about 600 ms on and 400 ms off, with no fade in between.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1000
                1f at 0 using FastOutSlowInEasing
                1f at 600
                0f at 601
                0f at 1000
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "Alpha"
    )
    // Transparent handle and selection colors, together with emptyTextToolbar, keep selection
    // visuals from appearing over the digit cells.
    val selectionColors = remember {
        TextSelectionColors(
            handleColor = Color.Transparent,
            backgroundColor = Color.Transparent
        )
    }
    CompositionLocalProvider(
        LocalTextToolbar provides emptyTextToolbar,
        LocalTextSelectionColors provides selectionColors
    ) {
        // The 42 dp height matches the cell Row below. The focusRequester is attached here so
        // SmsVerifyContent can focus this field when the step appears.
        val baseShellModifier = Modifier
            .widthIn(max = 312.dp)
            .wrapContentWidth()
            .height(42.dp)
            .focusRequester(focusRequester)
        // The field's own text is drawn in Color.Transparent, so the only visible digits come from
        // the cell Row in decorationBox.
        GlowCursorTextField(
            value = smsCode,
            onValueChange = { newValue ->
                if (!readOnly) {
                    // Non-digits are dropped and the result is cut to length, and the caret is
                    // moved to the end so cells fill left to right. With length 6, "12-34" becomes
                    // "1234" with the caret at 4, and "1234567" becomes "123456". In readOnly mode
                    // the change is discarded entirely.
                    val digits = newValue.text.filter { it.isDigit() }.take(length)
                    onCodeChange(TextFieldValue(text = digits, selection = TextRange(digits.length)))
                }
            },
            modifier = baseShellModifier.onFocusChanged { isFocused = it.isFocused }
                .semantics {
                    editableText = AnnotatedString("")
                }
                .drawBehind {
                    // Blinking glow cursor in the next empty cell
                    if (isFocused && !readOnly && code.length < length) {
                        // Assumes equal cells, which the weight(1f) boxes give. With a width of
                        // 300 px and length 6, each cell is 50 px. With code "12", cursorX = 50 *
                        // 2 + 25 = 125, the centre of the third cell. When the code is full,
                        // nothing is drawn.
                        val cellWidth = size.width / length
                        val cursorX = cellWidth * code.length + cellWidth / 2f
                        val rect = RectF(
                            cursorX - cursorWidthPx / 2f,
                            center.y - cursorRadiusPx,
                            cursorX + cursorWidthPx / 2f,
                            center.y + cursorRadiusPx
                        )
                        // Maps the animated 0..1 alpha onto the Paint's 0..255 range, clamped so
                        // rounding can't leave that range.
                        val paintAlpha = (alpha * 255).toInt().coerceIn(0, 255)
                        glowPaint.color = android.graphics.Color.WHITE
                        glowPaint.alpha = paintAlpha
                        // The BlurMaskFilter is created on the first draw and then kept on the
                        // remembered paint for all later frames.
                        if (glowPaint.maskFilter == null) {
                            glowPaint.maskFilter = BlurMaskFilter(glowingRadiusPx, BlurMaskFilter.Blur.NORMAL)
                        }
                        corePaint.color = android.graphics.Color.WHITE
                        corePaint.alpha = paintAlpha
                        // The blurred glow is drawn first and the sharp core on top of it, both
                        // with the same rectangle.
                        drawIntoCanvas { canvas ->
                            canvas.nativeCanvas.drawRoundRect(rect, cursorWidthPx, cursorWidthPx, glowPaint)
                            canvas.nativeCanvas.drawRoundRect(rect, cursorWidthPx, cursorWidthPx, corePaint)
                        }
                    }
                },
            textStyle = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Transparent
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            singleLine = true,
            drawGlowCursor = false,
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.Center) {
                    // innerTextField must still be composed so the field keeps receiving keyboard
                    // input; the centred Box stacks the cell Row over it.
                    innerTextField()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Indexes past the end of the code show an empty string, so unfilled cells
                        // stay blank.
                        repeat(length) { index: Int ->
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = code.getOrNull(index)?.toString() ?: "",
                                    style = TextStyle(
                                        fontSize = 24.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = Color.White
                                    )
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Referral step: a centred single-line code field with an underline, an "apply" link that runs
 * onApplyReferral, and a verify button. All interaction is disabled while isDisabled is true.
 */
@Composable
fun ReferralCodeContent(
    code: TextFieldValue,
    onCodeChange: (TextFieldValue) -> Unit,
    isLoading: Boolean,
    isDisabled: Boolean,
    onVerify: () -> Unit,
    onApplyReferral: () -> Unit
) {
    // Focus is requested once, when this step enters composition, so the field is focused as soon
    // as the referral step is shown.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Text(
        text = stringResource(AppR.string.login_phone_referral_code_tip),
        style = androidx.compose.ui.text.TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White,
            letterSpacing = 0.88.sp,
            textAlign = TextAlign.Center
        )
    )
    Spacer(modifier = Modifier.height(50.dp))
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            GlowCursorTextField(
                value = code,
                onValueChange = { newValue ->
                    if (!isDisabled) {
                        // Keeps only letters and digits, at most 12, but passes newValue's
                        // selection through unchanged rather than recomputing it. For example,
                        // "ab-12 cd" becomes "ab12cd". While disabled, edits are dropped.
                        onCodeChange(
                            TextFieldValue(
                                text = newValue.text.filter { it.isLetterOrDigit() }.take(12),
                                selection = newValue.selection
                            )
                        )
                    }
                },
                modifier = Modifier
                    .widthIn(min = 200.dp)
                    .wrapContentWidth()
                    .height(38.dp)
                    .focusRequester(focusRequester)
                    .semantics { contentDescription = "" },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                textStyle = TextStyle(
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    letterSpacing = 2.4.sp,
                    lineHeight = 38.sp
                ),
                cursorHeightDp = 30.dp,
                innerBoxContentAlignment = Alignment.Center,

                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(38.dp),
                        contentAlignment = Alignment.Center
                    ) { innerTextField() }
                })
        }


        // The underline is a fixed 200 dp, matching the field's minimum width.
        Spacer(modifier = Modifier.height(12.dp))
        // Underline below the input
        Box(
            modifier = Modifier
                .width(200.dp)
                .height(2.dp)
                .background(Color(0x33FFFFFF))
        )
    }
    Spacer(modifier = Modifier.height(20.dp))
    // Apply referral code row
    Row(
        modifier = Modifier
            .clickableWithoutDoubleClick(enabled = !isDisabled, onClick = onApplyReferral)
            .semantics {
                contentDescription = "link:apply_referral"
            }
    ) {
        // The whole Row is the click target; clickableWithoutDoubleClick is disabled while
        // isDisabled, so the link does nothing during a request.
        Text(
            text = stringResource(AppR.string.login_phone_apply_referral_code_tip),
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                color = Color(0x80FFFFFF)
            )
        )
        Spacer(modifier = Modifier.width(2.dp))
        Text(
            text = stringResource(AppR.string.login_phone_apply_referral_code_click),
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White
            )
        )
    }
    Column {
        Spacer(modifier = Modifier.weight(1f))
        // imePadding adds the soft keyboard's inset as padding, keeping the button above the
        // keyboard while it is open.
        TaraLargeButton(
            modifier = Modifier.width(280.dp).imePadding().semantics { contentDescription = "" },
            text = stringResource(AppR.string.login_phone_referral_verify),
            isLoading = isLoading,
            enabled = !isDisabled,
            onClick = onVerify,
        )
        Spacer(modifier = Modifier.height(16.dp))
    }


}


/**
 * Phone step: a fixed country-code box next to a numeric BasicTextField, with the send-SMS button
 * pushed to the bottom of a full-height Column.
 */
@Composable
fun PhoneInputContent(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isLoading: Boolean,
    isDisabled: Boolean,
    onSendSms: () -> Unit
) {
    // Focus is requested once, when this step is first composed, so the phone field is focused as
    // soon as it appears.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    val selectionColors = remember {
        TextSelectionColors(
            handleColor = Color.Transparent,
            backgroundColor = Color.Transparent
        )
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = stringResource(AppR.string.login_phone_input_tip),
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                letterSpacing = 0.96.sp,
            )
        )
        Spacer(modifier = Modifier.height(80.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .height(46.dp)

        ) {
            // The prefix is a static string resource, not an input; SmsVerifyContent shows the
            // same resource in front of the number.
            Box(
                modifier = Modifier
                    .width(53.dp)
                    .fillMaxHeight()
                    .border(width = 2.dp, color = Color(0x1AFFFFFF), shape = RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(AppR.string.login_phone_china_code),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.din_pro_numbers_only)),
                        color = Color.White,
                        lineHeight = 20.sp,
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        ),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None
                        )
                    )
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Box(
                modifier = Modifier
                    .defaultMinSize(minWidth = 223.dp)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                CompositionLocalProvider(
                    LocalTextToolbar provides emptyTextToolbar,
                    LocalTextSelectionColors provides selectionColors
                ) {
                    // Edits go straight to onValueChange with no filtering here.
                    // KeyboardType.Number only selects the keyboard layout, so pasted text can
                    // still contain other characters. readOnly follows isDisabled, so the text is
                    // frozen while a request runs.
                    BasicTextField(
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .fillMaxHeight(),
                        value = value,
                        onValueChange = onValueChange,
                        readOnly = isDisabled,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        textStyle = androidx.compose.ui.text.TextStyle(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            brush = SolidColor(Color.White),
                            fontFamily = FontFamily(Font(R.font.din_pro_numbers_only)),
                            platformStyle = PlatformTextStyle(
                                includeFontPadding = false
                            ),
                            lineHeightStyle = LineHeightStyle(
                                alignment = LineHeightStyle.Alignment.Center,
                                trim = LineHeightStyle.Trim.None
                            ),
                            lineHeight = 20.sp
                        ),
                        cursorBrush = SolidColor(Color.White),
                        decorationBox = { innerTextField ->
                            Box(
                                contentAlignment = Alignment.CenterStart,
                                modifier = Modifier.fillMaxHeight()
                            ) {
                                innerTextField()
                            }
                        }
                    )
                }
            }
        }
        // Because this Column fills the height, the weighted spacer takes all the leftover space
        // and pushes the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        TaraLargeButton(
            modifier = Modifier.width(280.dp).imePadding().semantics { contentDescription = "" },
            text = stringResource(AppR.string.login_phone_send_sms_verify),
            isLoading = isLoading,
            enabled = !isDisabled,
            onClick = onSendSms,
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * SMS step: shows where the code was sent, a six-cell code field, a countdown or resend link, and
 * a Next button. It also submits on its own once six characters are present.
 */
@Composable
fun SmsVerifyContent(
    value: TextFieldValue,
    smsCode: TextFieldValue,
    countdown: Int,
    onCodeChange: (TextFieldValue) -> Unit,
    onResend: () -> Unit,
    isLoading: Boolean,
    isDisabled: Boolean,
    onNext: (Boolean) -> Unit
) {
    // Focus is requested once, when this step is first composed, which focuses the hidden field
    // inside SmsCodeInputField.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Text(
        text = stringResource(AppR.string.login_phone_input_sms_verify),
        style = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White,
            letterSpacing = 0.96.sp,
        )
    )
    Spacer(modifier = Modifier.height(8.dp))
    // Formats the country-code resource and the phone text into the "sent to" line.
    Text(
        text = stringResource(
            AppR.string.login_phone_sms_verify_send_for,
            stringResource(AppR.string.login_phone_china_code),
            value.text
        ),
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            color = Color(0x80FFFFFF)
        )
    )
    Spacer(modifier = Modifier.height(52.dp))
    // Keyed on the code text, so every edit cancels any pending wait. Once the text is exactly 6
    // characters, it waits 5000 ms and then calls onNext(true). Deleting a digit within those 5
    // seconds cancels the submit, and leaving the step cancels it too. The 6 here matches
    // SmsCodeInputField's default length.
    LaunchedEffect(smsCode.text) {
        if (smsCode.text.length == 6) {
            delay(5000)
            onNext(true)
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        Box(modifier = Modifier.wrapContentWidth()) {
            // readOnly follows isDisabled, so digits can't be changed while a verification or send
            // is running.
            SmsCodeInputField(
                smsCode = smsCode,
                onCodeChange = onCodeChange,
                focusRequester = focusRequester,
                readOnly = isDisabled
            )
        }
    }
    Spacer(modifier = Modifier.height(18.dp))
    // While countdown is positive, only the plain countdown text is shown. At zero or below, it is
    // replaced by the clickable resend link, which is still disabled while isDisabled.
    if (countdown > 0) {
        Text(
            text = stringResource(AppR.string.login_phone_sms_verify_resend_with_second, countdown),
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                color = Color(0x33FFFFFF),
                textAlign = TextAlign.Center
            )
        )
    } else {
        Text(
            modifier = Modifier
                .clickableWithoutDoubleClick(enabled = !isDisabled, onClick = onResend)
                .semantics {
                    contentDescription = "resend"
                },
            text = stringResource(AppR.string.login_phone_sms_verify_resend),
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                textAlign = TextAlign.Center
            )

        )
    }
    Column {
        Spacer(modifier = Modifier.weight(1f))
        // The button calls onNext(false), which the caller treats the same as the automatic
        // submit.
        TaraLargeButton(
            modifier = Modifier.width(280.dp).imePadding().semantics { contentDescription = "" },
            text = stringResource(AppR.string.common_next_step),
            isLoading = isLoading,
            enabled = !isDisabled,

            onClick = { onNext(false) },
        )
        Spacer(modifier = Modifier.height(16.dp))
    }

}
