/*
 * Renders the screen where a Tara number is typed and searched. When the input is empty, it also
 * shows the user's own number with a copy action. `SearchTaraViewModel.uiState` drives every
 * visible part: the input text, the not-found box, the loading spinner and the own-number card.
 * `resolvedUserTrigger` is collected once into `SearchTaraFlowCollector`. That collector shares
 * `isLeavingPageState` with the title-bar back button and the hardware back key, so however the
 * page is left, leaving is guarded by one flag. The hardware back key is intercepted before the
 * soft keyboard sees it: the first press hides the keyboard and a later press leaves the page.
 */
package com.torlavel.social.ui.screens.search

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestImeVisibilityWitness
import com.torlavel.social.ime.rememberImeSettledActionDispatcher
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.theme.textTertiary
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableNoRipple
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.popBackStackDebounced
import com.torlavel.social.viewmodel.search.SearchTaraViewModel
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class, ExperimentalComposeUiApi::class)
@Composable
fun SearchTaraScreen(
    navController: NavController,
    model: SearchTaraViewModel = hiltViewModel()
) {
    // Delegated read of the ViewModel state, so any change to the input, `noResult`, `loading` or
    // `userProfile` recomposes the screen with the new snapshot.
    val state by model.uiState.collectAsState()
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Remembered so the same requester survives recomposition and stays bound to the text field
    // that the delayed focus effect targets.
    val fieldFocusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    // Read during composition, so the key handler below sees the keyboard visibility as of the
    // most recent recomposition.
    val imeVisible = WindowInsets.isImeVisible
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The collector is started once and never restarts, so it receives this State wrapper and can
    // still reach the dispatcher from the latest composition. The wrapped action force-clears
    // focus and then hides the keyboard.
    val latestDispatchAfterImeHidden = rememberUpdatedState(
        rememberImeSettledActionDispatcher {
            focusManager.clearFocus(force = true)
            softwareKeyboardController?.hide()
        }
    )
    AiTestImeVisibilityWitness()

    // Kept as a `MutableState` object, not only as a delegated var, so the very same instance can
    // be handed to the collector and the leaving flag is shared between it and `leavePage`.
    val isLeavingPageState = remember { mutableStateOf(false) }
    var isLeavingPage by isLeavingPageState
    // The first call sets the flag and pops the back stack. Any later call, from the title bar or
    // the back key, does nothing, because this code only ever sets the flag to true. For example,
    // two quick back taps pop once.
    val leavePage = {
        if (!isLeavingPage) {
            isLeavingPage = true
            navController.popBackStackDebounced()
        }
    }

    // Waits one frame and then 350 ms so the field is composed and attached before focus is
    // requested. `runCatching` swallows any exception `requestFocus` throws, for example if the
    // requester is not yet attached, so a failed autofocus cannot crash the screen.
    LaunchedEffect(Unit) {
        awaitFrame()
        delay(350L)
        runCatching {
            fieldFocusRequester.requestFocus()
        }
    }

    LaunchedEffect(Unit) {
        // Stale or blank resolutions are dropped; otherwise the page is marked as leaving and the
        // profile opens through the dispatcher once the keyboard has settled.
        model.resolvedUserTrigger.collect(
            SearchTaraFlowCollector(model, isLeavingPageState, latestDispatchAfterImeHidden, navController)
        )
    }

    Scaffold(
        modifier = Modifier
            .statusBarsPadding() // 防止遮挡状态栏
            .systemBarsPadding() // 防止遮挡系统导航条
            .navigationBarsPadding()
            .onPreInterceptKeyBeforeSoftKeyboard { keyEvent ->
                val isBackKey = keyEvent.key == Key.Back
                // Only the Back key is handled. Key-down is swallowed so that a single press acts
                // once, on key-up. For example, with the keyboard open, down is consumed and up
                // hides the keyboard; pressing again, down is consumed and up calls `leavePage`.
                val isKeyUp = keyEvent.type == KeyEventType.KeyUp
                val action = when {
                    !isBackKey -> SearchTaraBackAction.Ignore
                    !isKeyUp -> SearchTaraBackAction.Consume
                    imeVisible -> SearchTaraBackAction.HideIme
                    else -> SearchTaraBackAction.LeavePage
                }
                // Returning true marks the event as consumed so it does not reach the soft
                // keyboard. Returning false lets every non-Back key pass through untouched.
                when (action) {
                    SearchTaraBackAction.Ignore -> false
                    SearchTaraBackAction.Consume -> true
                    SearchTaraBackAction.HideIme -> {
                        // The page stays open here; only the keyboard closes. `hide` is skipped if
                        // no keyboard controller is available.
                        softwareKeyboardController?.hide()
                        true
                    }
                    SearchTaraBackAction.LeavePage -> {
                        leavePage()
                        true
                    }
                }
            }
            .v330TestTagsAsResourceId()
            .requireDescription("page:search-tara"),
        containerColor = Color(0xFF111111),
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(id = R.string.add_tara_title),
                onBackClick = leavePage,
                navigationTestTag = "v330_search_tara_back",
                containerColor = Color(0xFF111111),
                titleFontFamily = AppFonts.puhuiFont,
                titleFontWeight = FontWeight.Medium,
                titleLetterSpacing = 0.9.sp,
                titleColor = Color(0xFFECEBED)
            )
        },
        bottomBar = {
            // 自己的 Tara 号卡片，仅在输入为空时显示
            if (state.inputTextFieldValue.text.isEmpty()) {
                // The chain turns a missing profile, a missing `taraNum` or a whitespace-only
                // value into an empty string. For example, `" 12345 "` becomes `"12345"`, and `"
                // "` becomes `""`, so no card is shown.
                val taraNumber = state.userProfile?.taraNum?.trim().orEmpty()
                val myTaraNumber = if (taraNumber.isNotEmpty()) {
                    // Built with `canCopy` set to true, so the card shows its copy pill and
                    // responds to taps.
                    MyTaraNumberCardModel("", taraNumber, true)
                } else {
                    null
                }
                // The card appears only while the input is empty and a non-blank number exists;
                // otherwise the bottom bar is left empty.
                if (myTaraNumber != null) {
                    MyTaraNumberCard(
                        model = myTaraNumber,
                        onCopy = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            coroutineScope.launch {
                                // The haptic has already fired before this point. If the clipboard
                                // service lookup returns null, the copy is skipped silently. The
                                // trimmed number is stored under the label `"tara_num"`.
                                context.getSystemService(ClipboardManager::class.java)
                                    ?.setPrimaryClip(ClipData.newPlainText("tara_num", myTaraNumber.number))
                            }
                        }
                    )
                }
            }
        }
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(top = 4.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 输入框
            GlowCursorTextField(
                value = state.inputTextFieldValue,
                onValueChange = { textFieldValue ->
                    model.onInputChange(textFieldValue) // 处理输入变化
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(fieldFocusRequester)
                    .semantics { testTag = "v330_search_tara_input" },
                textStyle = LocalTextStyle.current.copy(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                maxLines = 1,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        innerTextField()
                    }
                },
            )
            Spacer(modifier = Modifier.height(16.dp))

            // `noResult` is checked first, so the not-found box replaces the search row even while
            // input is present. With no `noResult` flag and empty input, nothing is drawn below
            // the spacer.
            if (state.noResult) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(62.dp)
                        .border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.tara_num_not_exist),
                        color = textTertiary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 20.sp
                    )
                }
            } else if (state.inputTextFieldValue.text.isNotEmpty()) {
                // Tapping anywhere on this row and tapping the button both call `searchTara`. The
                // row uses `clickableWithoutDoubleClick`, so rapid repeat taps on the row are
                // filtered there.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .semantics { testTag = "v330_search_tara_result" }
                        .clickableWithoutDoubleClick {
                            // Search is only started by a tap; typing alone does not trigger it
                            // here.
                            model.searchTara()
                        }
                        .background(Color(0x1FFFFFFF), RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.search),
                        color = textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // `weight(1f)` gives the echoed input whatever width remains after the label
                    // and the fixed 88 dp button. Long input is cut to one line with an ellipsis.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = state.inputTextFieldValue.text,
                        color = textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black,
                        lineHeight = 24.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The button's spinner follows `state.loading`. Its `onClick` still calls
                    // `searchTara` on every tap; any suppression while loading is left to the
                    // button or the model.
                    TaraExtraSmallButton(
                        modifier = Modifier
                            .width(88.dp)
                            .semantics { testTag = "v330_search_tara_search_button" },
                        text = stringResource(id = R.string.search_immediately),
                        isLoading = state.loading,
                        onClick = {
                            model.searchTara()
                        }
                    )
                }

            }
        }
    }
}

/**
 * Shows the label and number from the model. A tap anywhere on the row runs `onCopy` only when
 * `canCopy` is true, and the copy pill is drawn under the same condition, so a non-copyable card
 * looks and acts static.
 */
@Composable
fun MyTaraNumberCard(
    model: MyTaraNumberCardModel,
    onCopy: () -> Unit
) {
    // Remembered so the no-ripple click keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // `imePadding` here lifts the card above the soft keyboard when it opens, since the card sits
    // in the scaffold's bottom bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("v330_my_tara_number_card")
            .imePadding()
            .padding(top = 24.dp, bottom = 24.dp, start = 16.dp, end = 16.dp)
    ) {
        // `clickableNoRipple` is applied before the background and padding, so the tappable area
        // covers the whole rounded row, padding included.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickableNoRipple(
                    interactionSource = interactionSource,
                    onClick = {
                        if (model.canCopy) {
                            onCopy()
                        }
                    }
                )
                .background(Color(0x14FFFFFF), RoundedCornerShape(16.dp))
                .padding(vertical = 12.dp, horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Label above the number, both left-aligned; the flexible spacer after this column
            // pushes the copy pill to the right edge.
            Column {
                Text(
                    text = stringResource(id = R.string.my_tara_num),
                    color = Color.White.copy(alpha = 0.60f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontFamily = AppFonts.puhuiFont
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = model.number,
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 22.sp,
                    lineHeight = 30.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.puhuiFont
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            if (model.canCopy) {
                // 复制按钮
                Row(
                    modifier = Modifier
                        .background(
                            Color(0x1AFFFFFF),
                            RoundedCornerShape(100.dp)
                        )
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .height(24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // No content description, because the adjacent copy text already labels the
                    // action.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_tara_copy),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = stringResource(id = R.string.copy_tara_num),
                        color = Color(0xFFEEEEEE),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp,
                        fontFamily = AppFonts.puhuiFont
                    )
                }
            }
        }
    }
}
