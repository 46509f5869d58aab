/*
 * Runs a five-step onboarding flow (gender, birthday, nickname, avatar and more info) driven by
 * the view model's uiState. The root screen collects that state, picks the step composable through
 * AnimatedContent, and owns the back handling, progress bar, shared photo picker and continue
 * button. The step composables mainly read uiState and report user actions back as OnBoardingEvent
 * values or direct view-model calls. The birthday step chains three DateInputCell fields with
 * focus requesters: focus moves forward when a field fills and back on backspace in an empty
 * field. The more-info step replaces the scaffold's bottom bar with its own activate button, which
 * submits through submitUserInfo.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.android.basiclib.R
import com.torlavel.social.R as AppR
import com.torlavel.social.theme.ButtonBorder
import com.torlavel.social.theme.ErrorColor
import com.torlavel.social.theme.OnBoardingBackground
import com.torlavel.social.theme.PlaceHolderBackground
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.emptyTextToolbar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.components.dashedBorder
import com.torlavel.social.ui.navigation.ImageCropScreenRoute
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorder
import com.torlavel.social.utils.rememberPhotoPickerLauncher
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.UserInfoStep

/**
 * Sizes shared by every DateInputCell: digit font size and line height, glow cursor height and
 * field height. They are top-level public values, so any code in the package can read them.
 */
val dateFontSize = 58.sp
val dateLineHeight = 70.sp
val dateCursorHeight = 50.dp
val dateInputHeight = 75.dp

/**
 * Multi-step onboarding screen that collects gender, birthday, nickname, avatar and extra profile info.
 */
@Composable
fun OnBoardingUserInfoSetupScreen(navController: NavController, viewModel: OnboardingViewModel) {
    // Read once here and passed into onBoardingContinueClick, so the continue button's haptic
    // comes from the same feedback instance as the rest of the screen.
    val haptic = LocalHapticFeedback.current
    // collectAsState recomposes the whole screen on each new uiState; currentStep then drives the
    // animation target, back behaviour, picker limit and progress bar.
    val uiState by viewModel.uiState.collectAsState()
    val currentStep = uiState.userInfoStep

    // Tell the view model once the more-info step is shown.
    LaunchedEffect(currentStep) { if (currentStep == UserInfoStep.MORE_INFO) viewModel.onMoreInfoEntered() }

    // Exhaustive when over the enum, so adding a UserInfoStep value fails to compile until it gets
    // its own tag here; the tag is attached to the animated content through stateSemantics.
    val currentStepStateDescription = when (currentStep) {
        UserInfoStep.GENDER -> "state:onboarding-user-info-gender"
        UserInfoStep.BIRTHDAY -> "state:onboarding-user-info-birthday"
        UserInfoStep.NICKNAME -> "state:onboarding-user-info-nickname"
        UserInfoStep.AVATAR -> "state:onboarding-user-info-avatar"
        UserInfoStep.MORE_INFO -> "state:onboarding-user-info-more-info"
    }

    // Back goes to the previous step, or leaves the screen on the first step; ignored while saving.
    val onBackClick: () -> Unit = {
        if (uiState.savingStatus != 1) {
            // The decision uses currentStep.index, not ordinal: any step with index above 0 sends
            // OnBackPressed and leaves it to the view model to pick the previous step, while index
            // 0 pops the navigation stack.
            if (currentStep.index > 0) viewModel.onEvent(OnBoardingEvent.OnBackPressed)
            else navController.popBackStack()
        }
    }
    // System back runs the same lambda as the title back button, so both behave alike, including
    // doing nothing while savingStatus is 1.
    BackHandler(onBack = onBackClick)

    // The more-info step may hold up to 9 images in total; the avatar step picks a single one.
    val photoPickerLauncher = rememberPhotoPickerLauncher(
        maxCount = if (currentStep == UserInfoStep.MORE_INFO) 9 - uiState.moreInfoImages.size else 1
    ) { uris ->
        if (currentStep == UserInfoStep.AVATAR) { viewModel.onEvent(OnBoardingEvent.OnAvatarSelected(uris.first())); navController.navigate(ImageCropScreenRoute) }
        else if (currentStep == UserInfoStep.MORE_INFO) viewModel.onEvent(OnBoardingEvent.OnMoreInfoImagesSelected(uris))
    }

    // The top bar lights only the bar whose position equals currentStep.index; earlier steps stay
    // grey. The bottom bar is skipped on MORE_INFO, which draws its own button. Continue is
    // enabled when canContinueCurrentStep holds and savingStatus is not 1, and it shows loading at
    // 1. A move to a higher ordinal slides the new step in from the right and the old one out to
    // the left; a move back reverses both. The picker built above is shared by the avatar and
    // more-info steps. With 4 images already chosen, its limit is 9 - 4 = 5.
    Scaffold(
        modifier = Modifier.requireDescription("page:onboarding-user-info-setup"),
        containerColor = OnBoardingBackground,
        topBar = { Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 24.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) { CommonTitleBackButton(onClick = onBackClick); Spacer(Modifier.width(16.dp)); Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(16.dp)) { repeat(5) { i -> Box(Modifier.weight(1f).height(4.dp).clip(RoundedCornerShape(2.dp)).background(if (i == currentStep.index) Color.White else Color(0xFF2C2C2C))) } } } },
        bottomBar = { if (currentStep != UserInfoStep.MORE_INFO) { val canContinue = uiState.canContinueCurrentStep && uiState.savingStatus != 1; Box(Modifier.fillMaxWidth().imePadding().navigationBarsPadding().padding(vertical = 16.dp), contentAlignment = Alignment.Center) { TaraLargeButton(Modifier.width(280.dp).semantics { contentDescription = "button:onboarding-user-info-continue" }, text = "继续", enabled = canContinue, isLoading = uiState.savingStatus == 1, onClick = { onBoardingContinueClick(haptic, currentStep, viewModel) }) } } }
    ) { innerPadding -> AnimatedContent(targetState = currentStep, modifier = Modifier.fillMaxSize().padding(innerPadding).stateSemantics(currentStepStateDescription), label = "StepAnimation", transitionSpec = { if (targetState.ordinal > initialState.ordinal) slideInHorizontally { w -> w } togetherWith slideOutHorizontally { w -> -w } else slideInHorizontally { w -> -w } togetherWith slideOutHorizontally { w -> w } }) { step -> when (step) { UserInfoStep.GENDER -> StepGender(uiState, viewModel); UserInfoStep.BIRTHDAY -> StepBirthday(uiState, viewModel); UserInfoStep.NICKNAME -> StepNickname(uiState, viewModel); UserInfoStep.AVATAR -> StepAvatar(uiState, photoPickerLauncher); UserInfoStep.MORE_INFO -> StepMoreInfo(navController, uiState, viewModel, photoPickerLauncher) } } }
}

/**
 * Scrollable column of the free-text box, the image area and a privacy note, with the activate
 * button overlaid at the bottom of the same Box. onPickMultiple is the shared picker launcher from
 * the root screen.
 */
@Composable
fun StepMoreInfo(navController: NavController, uiState: OnboardingUiState, viewModel: OnboardingViewModel, onPickMultiple: () -> Unit) {
    val haptic = LocalHapticFeedback.current
    val scrollState = rememberScrollState()
    // imePadding on the outer Box lifts both the scrolling column and the bottom overlay above the
    // keyboard.
    Box(Modifier.fillMaxSize().imePadding(), contentAlignment = Alignment.TopStart) {
        // verticalScroll is applied before the horizontal padding, so the scrollable area spans
        // the full width and only the content is inset.
        Column(Modifier.fillMaxSize().verticalScroll(scrollState).padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(20.dp))
            Text("最后，让 Tara 更了解你", Modifier.fillMaxWidth(), color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text("Tara会根据你的信息，帮你构建社交名片", Modifier.fillMaxWidth(), color = TextDisable, fontSize = 15.sp, letterSpacing = 1.2.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(26.dp))
            Text("你希望 Tara 了解的信息", Modifier.padding(start = 16.dp), color = TextSecondary, fontSize = 16.sp)
            Spacer(Modifier.height(12.dp))
            // Fixed 120.dp height, so long text scrolls inside the field rather than growing the
            // column.
            Box(Modifier.fillMaxWidth().height(120.dp).background(Color(0xFF1C1C1E), RoundedCornerShape(12.dp)).dashedBorder(2.dp, 16.dp, PlaceHolderBackground).padding(16.dp), contentAlignment = Alignment.TopStart) {
                // Every edit is sent as OnMoreInfoTextChanged with the full TextFieldValue, so the
                // view model keeps the cursor and selection too. The placeholder is drawn before
                // innerTextField in the same Box and shows only while the text is empty.
                GlowCursorTextField(
                    value = uiState.moreInfoText,
                    onValueChange = { viewModel.onEvent(OnBoardingEvent.OnMoreInfoTextChanged(it)) },
                    modifier = Modifier.fillMaxSize().semantics { contentDescription = "input:onboarding-more-info-text" },
                    textStyle = TextStyle(color = TextPrimary, fontSize = 15.sp, lineHeight = 20.sp, textAlign = TextAlign.Start),
                    decorationBox = { innerTextField -> Box { if (uiState.moreInfoText.text.isEmpty()) Text("介绍一下你自己吧", color = TextDisable, fontSize = 15.sp); innerTextField() } }
                )
            }
            Spacer(Modifier.height(24.dp))
            // The counter uses the same cap of 9 as the picker's maxCount in the root screen.
            Text("给 Tara 看看你的社媒主页 (${uiState.moreInfoImages.size}/9)", Modifier.padding(start = 16.dp), color = TextSecondary, fontSize = 15.sp)
            Spacer(Modifier.height(12.dp))
            // With no images, three labelled placeholders all open the same picker. Once any image
            // exists, a three-column grid shows them plus an unlabelled add tile while fewer than
            // 9 are present. For example, 4 images give 5 cells, and 9 images give no add tile.
            // The grid sits inside a vertical scroll, so aspectRatio(1f) gives it a bounded square
            // height and its own scrolling is turned off.
            if (uiState.moreInfoImages.isEmpty()) Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) { BigUploadButton("简历截图", Modifier.weight(1f), onPickMultiple); BigUploadButton("小红书截图", Modifier.weight(1f), onPickMultiple); BigUploadButton("朋友圈截图", Modifier.weight(1f), onPickMultiple) }
            else LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxWidth().aspectRatio(1f), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), userScrollEnabled = false) { items(items = uiState.moreInfoImages) { uri -> AsyncImage(uri, "Insight", Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.dp)), contentScale = ContentScale.Crop) }; if (uiState.moreInfoImages.size < 9) item { BigUploadButton("", Modifier.fillMaxWidth(), onPickMultiple) } }
            // Spacer between the image area and the privacy note.
            Spacer(Modifier.height(24.dp))
            Box(Modifier.fillMaxWidth()) {
                // Two copies of the lock icon are stacked. The first is tinted white and blurred
                // with Unbounded edges so the glow can spread past its 16.dp bounds. The second is
                // drawn untinted on top.
                Icon(painterResource(AppR.drawable.ic_moment_private), "Lock shadow", Modifier.size(16.dp).blur(4.dp, BlurredEdgeTreatment.Unbounded).align(Alignment.CenterStart), tint = Color.White)
                Icon(painterResource(AppR.drawable.ic_moment_private), "Lock", Modifier.size(16.dp).align(Alignment.CenterStart), tint = Color.Unspecified)
                // The 28.dp start padding clears the 16.dp icon aligned at CenterStart; the text
                // shadow gives the same glow as the blurred icon.
                Text("以上截图等原始信息，Tara 不会直接展示给任何人，仅用作生成 Tara 对你的记忆，可能会在帮你社交时使用。", Modifier.fillMaxWidth().padding(start = 28.dp), style = TextStyle(color = TextPrimary, fontSize = 12.sp, lineHeight = 18.sp, shadow = Shadow(color = Color(0x99FFFFFF), blurRadius = 10f)))
            }
            // Matches the 74.dp height of the bottom overlay, so the last content can scroll clear
            // of the button.
            Spacer(Modifier.height(74.dp))
        }
        // AnimatedContent keeps rendering the outgoing StepMoreInfo with the newest uiState while
        // sliding away. Going back to AVATAR therefore hides this button during the exit
        // animation.
        if (uiState.userInfoStep == UserInfoStep.MORE_INFO) {
            Box(Modifier.fillMaxWidth().height(74.dp).align(Alignment.BottomCenter), contentAlignment = Alignment.Center) {
                // Fades from transparent to the screen background over the top 20%, so content
                // scrolling under the button blends out.
                Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0f to Color.Transparent, 0.2f to OnBoardingBackground, 1f to OnBoardingBackground)))
                // Activation needs isMoreInfoValid and is blocked while savingStatus is 1, the
                // same saving check used by the continue button.
                val canActivate = uiState.isMoreInfoValid() && uiState.savingStatus != 1
                // The haptic fires before the call; navController is handed to the view model,
                // which performs any navigation after submitting.
                TaraLargeButton(Modifier.width(280.dp).semantics { contentDescription = "button:onboarding-more-info-activate" }, text = "激活你的 Tara", enabled = canActivate, isLoading = uiState.savingStatus == 1, onClick = { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.submitUserInfo(navController) })
                // Gradient face drawn over the button once the entered info is valid.
                if (uiState.isMoreInfoValid()) {
                    // The same four colours fill the overlay and feed its glowing border.
                    val activeColors = listOf(Color(0xFF22D0FF), Color(0xFFA770FF), Color(0xFFE652E1), Color(0xFFFF4E73))
                    // At 280.dp by 44.dp with a 22.dp corner radius, the ends are fully rounded
                    // and the width matches the button beneath.
                    Box(Modifier.width(280.dp).height(44.dp).background(Brush.linearGradient(activeColors), RoundedCornerShape(22.dp)).glowingBorder(activeColors, 22.dp, 0.dp, glowing = true, glowRadius = 20.dp, glowRadiusWidth = 10.dp), contentAlignment = Alignment.Center) {
                        Text("激活你的 Tara", textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFonts.puhuiFont, lineHeight = 24.sp))
                    }
                }
            }
        }
    }
}

/**
 * aspectRatio(1f) makes the tile square at whatever width the caller's modifier gives. An empty
 * text drops the label and its spacer, as in the grid's add tile. Every placeholder shares one
 * semantics description.
 */
@Composable fun BigUploadButton(text: String, modifier: Modifier, onClick: () -> Unit) { Column(modifier = modifier.aspectRatio(1f).clip(RoundedCornerShape(16.dp)).background(Color(0x08FFFFFF), RoundedCornerShape(16.dp)).dashedBorder(2.dp, 16.dp, PlaceHolderBackground).combinedClickableWithoutDoubleClick(onClick = onClick).semantics { contentDescription = "button:onboarding-more-info-upload-placeholder" }, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) { Icon(painterResource(AppR.drawable.ic_common_add_normal), "Add", Modifier.size(26.dp), tint = TextSecondary); if (text.isNotEmpty()) { Spacer(Modifier.height(4.dp)); Text(text, color = TextSecondary, fontSize = 13.sp) } } }

@Composable
fun StepBirthday(uiState: OnboardingUiState, viewModel: OnboardingViewModel) {
    // One requester per field lets the change and backspace callbacks move focus between year,
    // month and day.
    val yearFR = remember { FocusRequester() }; val monthFR = remember { FocusRequester() }; val dayFR = remember { FocusRequester() }
    // Runs each time the step enters composition, so returning to this step focuses the year field
    // again.
    LaunchedEffect(Unit) { yearFR.requestFocus() }
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(20.dp)); Text("你的生日是？", color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        Spacer(Modifier.height(50.dp))
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Weights of 0.5, 0.25 and 0.25 give the year field twice the width of each of the
            // other two. Typing a fourth year digit, as in 1998, sends the change and then moves
            // focus to month.
            DateInputCell(uiState.year, { viewModel.onEvent(OnBoardingEvent.OnYearChanged(it)); if (it.text.length == 4) monthFR.requestFocus() }, "2000", "Onboarding birth year input", Modifier.weight(0.5f).focusRequester(yearFR))
            // A second month digit moves focus to day. Backspace in an empty month removes the
            // last year digit, turning 1998 into 199, and refocuses year.
            DateInputCell(uiState.month, { viewModel.onEvent(OnBoardingEvent.OnMonthChanged(it)); if (it.text.length == 2) dayFR.requestFocus() }, "01", "Onboarding birth month input", Modifier.weight(0.25f).focusRequester(monthFR), { viewModel.onEvent(OnBoardingEvent.OnYearChanged(uiState.year.copy(text = uiState.year.text.dropLast(1)))); yearFR.requestFocus() })
            // The day field has no forward jump; backspace while it is empty trims the month and
            // refocuses month.
            DateInputCell(uiState.day, { viewModel.onEvent(OnBoardingEvent.OnDayChanged(it)) }, "01", "Onboarding birth day input", Modifier.weight(0.25f).focusRequester(dayFR), { viewModel.onEvent(OnBoardingEvent.OnMonthChanged(uiState.month.copy(text = uiState.month.text.dropLast(1)))); monthFR.requestFocus() })
        }
        // The red error shows only when the birthday is invalid and birthdayError is non-null;
        // otherwise the grey age hint takes its place.
        Spacer(Modifier.height(22.dp)); if (!uiState.isBirthdayValid() && uiState.birthdayError != null) Text(uiState.birthdayError, color = ErrorColor, fontSize = 16.sp, letterSpacing = 0.96.sp) else Text("只有18岁以上的用户才能使用 Tara 哦", color = TextDisable, fontSize = 16.sp, letterSpacing = 0.96.sp)
    }
}

/**
 * Tapping the circle opens the picker unless savingStatus is 1. With an avatarUri it shows a 90.dp
 * cropped image inside the 120.dp circle, plus an edit badge at the bottom end. Without one it
 * shows a camera icon and an upload prompt.
 */
@Composable
fun StepAvatar(uiState: OnboardingUiState, onClick: () -> Unit) { Column(Modifier.fillMaxSize().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { Spacer(Modifier.height(20.dp)); Text("给你自己设置个头像吧！", color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp); Spacer(Modifier.height(56.dp)); Box(Modifier.size(120.dp).dashedBorder(2.dp, 60.dp, PlaceHolderBackground).background(ButtonBorder, CircleShape).clickableWithoutDoubleClickNoIndication(interactionSource = remember { MutableInteractionSource() }, enabled = uiState.savingStatus != 1, onClick = onClick).semantics { contentDescription = "button:onboarding-avatar-picker" }, contentAlignment = Alignment.Center) { if (uiState.avatarUri != null) { AsyncImage(uiState.avatarUri, "Avatar", Modifier.size(90.dp).clip(CircleShape), contentScale = ContentScale.Crop); Icon(painterResource(AppR.drawable.ic_skill_icon_edit), null, Modifier.size(28.dp).clip(CircleShape).align(Alignment.BottomEnd).background(Color(0xFF303030)).padding(7.5.dp), tint = Color(0xFFACACAC)) } else Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { Icon(painterResource(AppR.drawable.ic_chat_camera), null, tint = TextTertiary, modifier = Modifier.size(40.dp)); Spacer(Modifier.height(4.dp)); Text("点此上传", color = Color(0x80FFFFFF), fontSize = 13.sp) } }; Spacer(Modifier.height(32.dp)); Text("好看的头像能提升你在 TaraNet 上的曝光", color = TextDisable, fontSize = 16.sp, letterSpacing = 0.96.sp) } }

@Composable
fun StepNickname(uiState: OnboardingUiState, viewModel: OnboardingViewModel) {
    // The nickname value lives in uiState. The local text is shown in red below the field when
    // non-empty and is reset to empty on every edit; focus is requested once on entry.
    val focus = remember { FocusRequester() }; var text by remember { mutableStateOf("") }; var focused by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { focus.requestFocus() }
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(20.dp)); Text("你的昵称是？", color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        // Shared by the Box and the field, so the underline aligned at BottomCenter sits at the
        // field's bottom edge.
        val nicknameInputHeight = 54.dp
        Spacer(Modifier.height(60.dp))
        Box(Modifier.fillMaxWidth().height(nicknameInputHeight), contentAlignment = Alignment.TopCenter) {
            // A line height equal to the font size and no font padding keep the 32.sp glyphs and
            // the 32.dp cursor inside the 54.dp height.
            GlowCursorTextField(
                value = uiState.nickname,
                onValueChange = { newValue -> text = ""; focused = true; viewModel.onEvent(OnBoardingEvent.OnNicknameChanged(newValue)) },
                modifier = Modifier.defaultMinSize(minWidth = 220.dp).height(nicknameInputHeight).focusRequester(focus).semantics { contentDescription = "input:onboarding-nickname" },
                textStyle = TextStyle(color = TextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.56.sp, textAlign = TextAlign.Center, lineHeight = 32.sp, platformStyle = PlatformTextStyle(includeFontPadding = false)),
                singleLine = true,
                cursorHeightDp = 32.dp,
                innerBoxContentAlignment = Alignment.TopCenter
            )
            // Its 220.dp width matches the field's defaultMinSize, so the underline spans at least
            // the empty field.
            Box(Modifier.align(Alignment.BottomCenter).width(220.dp).height(2.dp).background(Color(0x33FFFFFF)))
        }
        // The hint is replaced by the local text whenever that text is non-empty.
        Spacer(Modifier.height(32.dp)); if (text.isNotEmpty()) Text(text, color = Color.Red, fontSize = 16.sp, letterSpacing = 0.96.sp) else Text("你希望你的 Tara 和其他用户叫你什么", color = TextDisable, fontSize = 16.sp, letterSpacing = 0.96.sp)
    }
}

/**
 * Female sends 2 and male sends 1 through OnGenderSelect; each circle shows as selected by
 * comparing uiState.gender with its own code.
 */
@Composable
fun StepGender(uiState: OnboardingUiState, viewModel: OnboardingViewModel) { Column(Modifier.fillMaxSize().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { Spacer(Modifier.height(20.dp)); Text("你的性别是？", color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp); Spacer(Modifier.height(44.dp)); Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) { GenderCircle("女生", "Onboarding gender female button", AppR.drawable.ic_guide_gender_female, uiState.gender == 2) { viewModel.onEvent(OnBoardingEvent.OnGenderSelect(2)) }; GenderCircle("男生", "Onboarding gender male button", AppR.drawable.ic_guide_gender_male, uiState.gender == 1) { viewModel.onEvent(OnBoardingEvent.OnGenderSelect(1)) } }; Spacer(Modifier.height(32.dp)); Text("让 Tara 知道你是女生还是男生", color = TextDisable, fontSize = 16.sp, letterSpacing = 0.96.sp) } }

/**
 * Selection inverts the colours: a near-opaque white background with a black icon, versus a faint
 * white background with a white icon. Inside semantics, this.contentDescription is needed because
 * the parameter has the same name as the semantics property.
 */
@Composable
fun GenderCircle(text: String, contentDescription: String, iconRes: Int, isSelected: Boolean, onClick: () -> Unit) { Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { Text(text, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp); Spacer(Modifier.height(12.dp)); Box(Modifier.size(100.dp).clip(CircleShape).background(if (isSelected) Color(0xE5FFFFFF) else Color(0x12FFFFFF)).combinedClickableWithoutDoubleClick(onClick = onClick).semantics { this.contentDescription = contentDescription }, contentAlignment = Alignment.Center) { Icon(painterResource(iconRes), text, Modifier.size(42.dp), tint = if (isSelected) Color.Black else Color.White) } } }

/**
 * Single large digit field with the selection toolbar and selection colours suppressed. A key-down
 * Backspace while the field is empty calls onBackspaceWhenEmpty and consumes the event. In a
 * non-empty field the handler returns false, so backspace deletes normally.
 */
@Composable
fun DateInputCell(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    placeholder: String,
    contentDescription: String,
    modifier: Modifier = Modifier,
    onBackspaceWhenEmpty: () -> Unit = {}
) {
    // The placeholder reuses this style at 0.2 alpha, so it lines up exactly with typed digits.
    val textStyle = TextStyle(
        color = Color.White,
        fontSize = dateFontSize,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(Font(R.font.din_pro_numbers_only)),
        textAlign = TextAlign.Start,
        lineHeight = dateLineHeight,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
    // Remembered so the same colours instance is provided on every recomposition.
    val noSelectionColors = remember {
        TextSelectionColors(handleColor = Color.Transparent, backgroundColor = Color.Transparent)
    }
    // The providers cover only this field, so toolbar and selection suppression do not leak to
    // other inputs.
    CompositionLocalProvider(
        LocalTextToolbar provides emptyTextToolbar,
        LocalTextSelectionColors provides noSelectionColors
    ) {
        // The caller's modifier comes first, so its weight and focusRequester apply before this
        // field's width, height, semantics and key handling.
        GlowCursorTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier
                .fillMaxWidth()
                .height(dateInputHeight)
                .semantics { this.contentDescription = contentDescription }
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown && event.key == Key.Backspace && value.text.isEmpty()) { onBackspaceWhenEmpty(); true } else false
                },
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            cursorHeightDp = dateCursorHeight,
            innerBoxContentAlignment = Alignment.TopStart,
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder is drawn before innerTextField, so the cursor and typed text
                    // render above it.
                    if (value.text.isEmpty()) {
                        Text(placeholder, style = textStyle.copy(color = Color.White.copy(alpha = 0.2f)))
                    }
                    innerTextField()
                }
            }
        )
    }
}
