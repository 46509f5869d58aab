/*
 * Builds the status-editing screen, where the user writes text, picks a mood state, attaches up to
 * nine images and inserts mentions. UpdateStatusScreen reads editor, top-bar, bottom-bar and
 * edited flags from UpdateStatusViewModel and sends user actions back as StatusEditorEvent values
 * or through handler objects. Keyboard insets are measured once in UpdateStatusScreen and shared
 * as a WindowBottomInsets with the bottom-bar state selector. The selector's visibility and the
 * measured text height feed back into the screen, which works out the text area's minimum height.
 * Typing a single '@', or tapping the mention chip, records the text first and then starts the
 * mention flow with an anchor index.
 */
package com.torlavel.social.ui.screens

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imeAnimationTarget
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.torlavel.social.R
import com.torlavel.social.debug.MomentMentionDraftFixture
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.DashedLine
import com.torlavel.social.ui.components.DraggableImageGrid
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.ConfirmDialogV2
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.TaraRichTextVisualTransformation
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.rememberPhotoPickerLauncher
import com.torlavel.social.utils.safePopBackStack
import com.torlavel.social.viewmodel.status.ImageItem
import com.torlavel.social.viewmodel.status.MomentMentionAnchor
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel
import kotlinx.coroutines.delay
import app.social.model.MomentState

/**
 * Lower bound for the editor column's minimum height; the computed contentHeight never falls below
 * it.
 */
val contentMinHeight = 122.dp

@OptIn(ExperimentalLayoutApi::class)
@SuppressLint("UseKtx")
@Composable
fun UpdateStatusScreen(
    navController: NavController,
    viewModel: UpdateStatusViewModel
) {
    // Drives both the back handling and the unsaved-changes dialog below.
    val isContentEdited by viewModel.isContentEditedState.collectAsStateWithLifecycle()
    // The State holder itself is kept as well as its value, because ImageClickHandler is given the
    // holder rather than a snapshot of the draft.
    val editorStateHolder = viewModel.editorState.collectAsStateWithLifecycle()
    val editorState by editorStateHolder
    PerformancePageEffect(
        page = PerformancePage.MOMENT_PUBLISH,
        publisherLoadSnapshot = viewModel.performancePublisherLoadSnapshot,
    )
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val lifecycleOwner = LocalLifecycleOwner.current


    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Saved across recreation, so the fixture is cleared only once per saved screen instance, not
    // on every recomposition or configuration change.
    var aiTestDraftApplied by rememberSaveable { mutableStateOf(false) }
    // Keyed on the flag, so the effect restarts once after the flag flips to true and then returns
    // at once.
    LaunchedEffect(viewModel, aiTestDraftApplied) {
        if (aiTestDraftApplied) return@LaunchedEffect
        MomentMentionDraftFixture.clear(context)
        aiTestDraftApplied = true
    }
    val systemBars = WindowInsets.systemBars

    // Configuration height excludes the system bars, so the status-bar top and navigation-bar
    // bottom insets are added back to give the full screen height in dp.
    val screenH = LocalConfiguration.current.screenHeightDp.dp

    val statusBarTop = systemBars.asPaddingValues().calculateTopPadding()
    val visibleH = screenH + statusBarTop

    val navBottom = systemBars.asPaddingValues().calculateBottomPadding()
    val screenHeight = visibleH + navBottom


    // Height in pixels of the laid-out text plus its bottom padding, reported by the text field's
    // onTextLayout; it starts at 0 until the first layout.
    var rawTextPx by remember { mutableIntStateOf(0) }

    val density = LocalDensity.current
    // Current keyboard inset in pixels; during an opening animation this may still be 0 while the
    // animation target below is already set.
    val bottomImePx = WindowInsets.ime
        .asPaddingValues()
        .calculateBottomPadding()
        .let { with(density) { it.roundToPx() } }
    val bottomApiPx = WindowInsets.imeAnimationTarget
        .asPaddingValues()
        .calculateBottomPadding()
        .let { with(density) { it.roundToPx() } }
    val navigationBarsPx = WindowInsets.navigationBars
        .asPaddingValues()
        .calculateBottomPadding()
        .let { with(density) { it.roundToPx() } }
    // Takes the live IME inset when there is one, otherwise the animation target, otherwise 0. For
    // example, when the live inset is 0 and the target is 900, the result is 900, so the layout
    // can reserve keyboard space before the inset catches up.
    val currentPx = when {
        bottomImePx > 0 -> bottomImePx
        bottomApiPx > 0 -> bottomApiPx
        else -> 0
    }

    // Passed down to QuickStateSelector so the selector and the editor work from the same inset
    // values.
    val imeInsets = WindowBottomInsets(
        layoutBottomPx = bottomImePx,
        currentBottomPx = currentPx,
        navigationBarsBottomPx = navigationBarsPx
    )

    val layoutImeBottom = with(density) {
        imeInsets.currentBottomPx.toDp()
    }
    // The inset can equal the navigation-bar height while the keyboard is closed, so the keyboard
    // counts as visible only when the inset is larger. For example, 900 > 132 is visible, while
    // 132 > 132 is not.
    val isImeVisible = imeInsets.currentBottomPx > imeInsets.navigationBarsBottomPx

    // Set by the bottom bar when its quick selector is shown; it makes contentHeight reserve
    // bottom space even while the keyboard is hidden.
    var selectorVisible by remember { mutableStateOf(false) }
    // Saveable, so the automatic focus request below happens once and is not repeated after
    // recreation.
    var isFirstShowKeyboard by rememberSaveable { mutableStateOf(true) }


    // The limit shrinks as images are added. For example, with 4 selected the picker allows 5
    // more, which keeps the total at 9.
    val launchPhotoPicker = rememberPhotoPickerLauncher(
        maxCount = 9 - editorState.draft.selectedImages.size,
        onImagesSelected = { uris ->
            viewModel.onEvent(StatusEditorEvent.ImagesSelected(uris))
        }
    )

    // Each post-success emission closes the screen. The pop is not forced and does not go through
    // the unsaved-changes check.
    LaunchedEffect(Unit) {
        viewModel.postSuccessEvent.collect {
            navController.popBackStack()
        }
    }

    // The 600 ms wait comes before focusing the text field, which brings up the keyboard. Clearing
    // the flag afterwards stops the request from running again.
    LaunchedEffect(isFirstShowKeyboard) {
        if (isFirstShowKeyboard) {
            delay(600)
            focusRequester.requestFocus()
            isFirstShowKeyboard = false
        }
    }

    // Mention focus requests are collected only while the screen is RESUMED; collection is
    // cancelled when the screen leaves that state and restarts when it is resumed again.
    LaunchedEffect(viewModel, lifecycleOwner) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collectMentionFocusRequests(viewModel, focusRequester, keyboardController)
        }
    }


    var showUnsavedDialog by remember { mutableStateOf(false) }

    // Shown when back is requested while the content is edited. Confirming forces the pop, and
    // dismissing only hides the dialog.
    if (showUnsavedDialog) {
        val message = stringResource(R.string.update_status_not_save_tip)
        val confirmText = stringResource(R.string.common_confirm)
        val cancelText = stringResource(R.string.common_cancel)
        ConfirmDialogV2(
            onDismissRequest = {
                showUnsavedDialog = false
            },
            title = message,
            confirmText = confirmText,
            cancelText = cancelText,
            onConfirm = {
                showUnsavedDialog = false
                navController.safePopBackStack(force = true)
            }
        )
    }

    // Shared by the close icon and the system back handler. Unedited content leaves at once, while
    // edited content asks first.
    val onBackRequest: () -> Unit = {
        if (isContentEdited) {
            showUnsavedDialog = true
        } else {
            navController.safePopBackStack(force = true)
        }
    }

    // System back is intercepted only while the content is edited; otherwise the default back
    // behaviour applies. The close icon always goes through onBackRequest.
    BackHandler(enabled = isContentEdited, onBack = onBackRequest)
    Scaffold(
        modifier = Modifier.pageSemantics("page:update-status"),
        topBar = {
            UpdateStatusTopBar(
                model = viewModel,
                onBack = onBackRequest,
                onAction = ResetEditorAction(viewModel),
            )
        },
        bottomBar = {
            UpdateStatusBottomBar(
                model = viewModel,
                imeInsets = imeInsets,
                onSelectedStateClick = MomentStateSelectedHandler(viewModel),
                onWriteStateClick = OpenEditSelectStatusAction(navController),
                onSelectorVisibleChange = {
                    selectorVisible = it
                },
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->

        val topPadding = innerPadding.calculateTopPadding()
        // Minimum height of the text area: follows the text, limited by the space left on screen,
        // never below contentMinHeight.
        val contentHeight by remember(
            rawTextPx,
            layoutImeBottom,
            isImeVisible,
            selectorVisible,
            editorState.draft.selectedImages.size,
            density,
            screenHeight,
            topPadding
        ) {
            // Worked example: with 7 images (7/3+1 = 3 rows, 246 dp), screenHeight 800, topPadding
            // 64 and keyboard 300, available = 800−64−300−246 = 190. A 150 dp text gives min(150,
            // 190) = 150, then max(122, 150) = 150.
            derivedStateOf {
                val textHeight = with(density) { rawTextPx.toDp() }
                // Keyboard space is reserved while either the keyboard or the quick selector is
                // showing, because the selector sits above the keyboard area.
                val bottomSpace = if (isImeVisible || selectorVisible) layoutImeBottom else 0.dp
                // Integer division plus one counts a row even with no images, and a full row adds
                // an extra one. For example, 0→1, 3→2, 9→4; each row is counted as 82 dp.
                val imageRows = editorState.draft.selectedImages.size / 3 + 1
                val available = screenHeight - topPadding - bottomSpace - (imageRows * 82).dp
                maxOf(contentMinHeight, minOf(textHeight, available))
            }
        }

        // The editor gets the computed minimum height and reports the text height back through
        // onRawTextPxChange, which closes the loop that sets contentHeight.
        UpdateStatusEditorContent(
            model = viewModel,
            values = innerPadding,
            scrollState = scrollState,
            contentHeight = contentHeight,
            rawTextPx = rawTextPx,
            onRawTextPxChange = {
                rawTextPx = it
            },
            requester = focusRequester,
            onClearFocus = {
                focusManager.clearFocus()
            },
            onHideKeyboard = {
                keyboardController?.hide()
            },
            onTextChange = TextChangedHandler(viewModel),
            onClearState = CancelEditAction(viewModel),
            onStateClick = OpenSelectStatusAction(navController),
            onMentionClick = { value ->
                // A value that differs from the draft carries the '@' just typed before the
                // cursor, which the mention replaces; the chip passes the draft unchanged and the
                // mention goes in at the cursor.
                val replacesTypedAt = value != editorState.draft.statusText
                viewModel.onEvent(StatusEditorEvent.TextChanged(value))
                MentionAnchorHandler(viewModel, focusManager, keyboardController, navController)(
                    MomentMentionAnchor(
                        index = if (replacesTypedAt) value.selection.start - 1 else value.selection.start,
                        replacesTypedAt = replacesTypedAt,
                    )
                )
            },
            onAddImageClick = {
                launchPhotoPicker()
            },
            onImageRemove = ImageRemovedHandler(viewModel),
            onImagesReorder = ImagesReorderedHandler(viewModel),
            onImageClick = { index ->
                if (index in editorState.draft.selectedImages.indices) {
                    // Called only for an index inside the list, which guards against the -1 that
                    // indexOf gives in the grid callback when the item is missing.
                    ImageClickHandler(navController, editorStateHolder)(editorState.draft.selectedImages[index])
                }
            }
        )
    }
}

/**
 * Places the recent-state selector above the keyboard. The bottom padding reserves the current
 * keyboard height over the navigation bar. While the live inset is still 0 and only the animation
 * target is set, the content is translated down by the difference. For example, a target of 900
 * with a 132 navigation bar pads 768 and shifts down by 768 px, so it appears to rise with the
 * keyboard.
 */
@Composable
fun QuickStateSelector(
    options: List<MomentState>,
    imeInsets: WindowBottomInsets,
    onStateSelected: (MomentState) -> Unit,
    onWriteStateClick: () -> Unit,
) {
    val density = LocalDensity.current
    // Coerced to 0, so a keyboard shorter than the navigation bar, or a closed one, gives no
    // negative offset.
    val imeOverNavPx = (imeInsets.layoutBottomPx - imeInsets.navigationBarsBottomPx)
        .coerceAtLeast(0)
    val currentOverNavPx = (imeInsets.currentBottomPx - imeInsets.navigationBarsBottomPx)
        .coerceAtLeast(0)
    // Shifts the selector down while the keyboard is still animating towards its target.
    val visualOffsetPx = (currentOverNavPx - imeOverNavPx).coerceAtLeast(0)
    val layoutImeBottom = with(density) {
        currentOverNavPx.toDp()
    }

    // translationY moves only the drawn output, so the reserved padding keeps its layout size
    // while the content appears lower.
    Surface(
        modifier = Modifier
            .graphicsLayer {
                translationY = visualOffsetPx.toFloat()
            },
        color = Color.Black

    ) {
        // The navigation-bar padding and the keyboard-over-navigation padding stack, so the
        // selector's content ends just above the keyboard.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = layoutImeBottom)
                .padding(vertical = 8.dp)
        ) {
            QuickStateSelectorContent(
                options,
                onStateSelected,
                onWriteStateClick
            )
        }
    }
}

/**
 * Shows the draft's selected state as an emoji, a description and a clear icon, or an empty ring
 * with a prompt when nothing is selected. Tapping anywhere on the row calls onClick, and the small
 * clear icon calls onClear.
 */
@Composable
fun SelectedStateRow(
    selectedState: MomentState?,
    onClick: () -> Unit,
    onClear: () -> Unit,
) {

    // The content description switches between the empty and selected markers so the two states
    // can be told apart through semantics.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                contentDescription =
                    if (selectedState == null) {
                        "state:update-status-empty"
                    } else {
                        "state:update-status-selected"
                    }
            }
            .clickableWithoutDoubleClick(
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedState == null) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .border(
                        width = 3.dp,
                        color = AppColors.TextTertiary,
                        shape = CircleShape,
                    ),
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = stringResource(R.string.update_status_select_status_tip),
                color = AppColors.TextTertiary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            )
        } else {
            val context = LocalContext.current
            val density = LocalDensity.current
            val imageSize = with(density) {
                18.dp.roundToPx()
            }
            // Keyed on URL, pixel size and context, so recomposition reuses the same request and
            // the emoji is loaded at 18 dp in pixels instead of full size.
            val imageRequest = remember(selectedState.emojiUrl, imageSize, context) {
                ImageRequest.Builder(context)
                    .data(selectedState.emojiUrl)
                    .size(imageSize, imageSize)
                    .build()
            }
            Image(
                painter = rememberAsyncImagePainter(
                    model = imageRequest,
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp),
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = selectedState.desc,
                color = AppColors.TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Its click modifier has no indication, and the icon sits inside the clickable row.
            Icon(
                imageVector = Icons.Default.Clear,
                contentDescription = "Update status clear state button",
                modifier = Modifier
                    .size(12.dp)
                    .clickableWithoutDoubleClickNoIndication(onClick = onClear),
                tint = AppColors.TextTertiary
            )
        }
    }
}


/**
 * Shows the quick state selector only when loading is done, options exist and no state is
 * selected. Showing waits 30 ms, while hiding happens at once. Each change in the final visibility
 * is reported through onSelectorVisibleChange, which the screen uses for its height calculation.
 */
@Composable
fun UpdateStatusBottomBar(
    model: UpdateStatusViewModel,
    imeInsets: WindowBottomInsets,
    onSelectedStateClick: (MomentState) -> Unit,
    onWriteStateClick: () -> Unit,
    onSelectorVisibleChange: (Boolean) -> Unit = {},
) {
    val state = model.bottomBarState.collectAsStateWithLifecycle().value
    val stateOptions = state.stateOptions
    val isLoading = state.isLoading
    val shouldShowSelector = !isLoading && stateOptions != null && state.selectedState == null
    var delayedVisible by remember { mutableStateOf(false) }
    // Relaunches on every change of the condition. If the condition turns false during the 30 ms
    // wait, the coroutine is cancelled and the flag stays false.
    LaunchedEffect(shouldShowSelector) {
        if (shouldShowSelector) {
            delay(30)
            delayedVisible = true
        } else {
            delayedVisible = false
        }
    }

    // Requires both the live condition and the delayed flag, so a stale true flag cannot show the
    // selector after the condition has already turned false.
    val showSelector = shouldShowSelector && delayedVisible && stateOptions != null
    // Reports only when the final visibility changes, not on every recomposition.
    LaunchedEffect(showSelector) {
        onSelectorVisibleChange(showSelector)
    }

    if (showSelector && stateOptions != null) {
        QuickStateSelector(
            options = stateOptions.recentlyUse,
            imeInsets = imeInsets,
            onStateSelected = onSelectedStateClick,
            onWriteStateClick = onWriteStateClick,
        )
    }
}

/**
 * Lays out a horizontal row whose first item is the write-your-own-state entry, followed by one
 * item per option in list order. With an empty options list only the write entry is shown.
 */
@Composable
fun QuickStateSelectorContent(
    options: List<MomentState>,
    onStateSelected: (MomentState) -> Unit,
    onWriteStateClick: () -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        item {
            WriteStateItem(
                onWriteStateClick = onWriteStateClick,
                dirty = 0
            )(this)
        }
        // Each item builder receives the whole list and is invoked with the item scope and index,
        // picking its own option by that index.
        items(
            count = options.size
        ) { index ->
            QuickStateOptionItem(
                emojiStates = options,
                onStateSelected = onStateSelected,
                dirty = 0
            )(this, index)
        }
    }
}

/**
 * Top bar with a close icon wired to onBack and a confirm text button wired to onAction. The
 * button is enabled only while the view model's top-bar state reports isPostButtonEnabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateStatusTopBar(
    model: UpdateStatusViewModel,
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    val state = model.topBarState.collectAsStateWithLifecycle()
    TopAppBar(
        title = {
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = AppColors.TextPrimary
                )
            }
        },
        actions = {
            TextButton(
                onClick = onAction,
                enabled = state.value.isPostButtonEnabled
            ) {
                Text(text = stringResource(R.string.common_confirm))
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Black,
            titleContentColor = AppColors.TextPrimary
        )
    )
}

/**
 * Lays out the editor body: a state row, a decorative dashed rail, and a column holding the text
 * field, the image grid and the mention chip. Focus and keyboard are controlled through the
 * callbacks passed in. Text edits go to onTextChange, except for a single typed '@', which goes to
 * onMentionClick.
 */
@Composable
fun UpdateStatusEditorContent(
    model: UpdateStatusViewModel,
    values: PaddingValues,
    scrollState: ScrollState,
    contentHeight: Dp,
    rawTextPx: Int,
    onRawTextPxChange: (Int) -> Unit,
    requester: FocusRequester,
    onClearFocus: () -> Unit,
    onHideKeyboard: () -> Unit,
    onTextChange: (TextFieldValue) -> Unit,
    onClearState: () -> Unit,
    onStateClick: () -> Unit,
    onMentionClick: (TextFieldValue) -> Unit,
    onAddImageClick: () -> Unit,
    onImageRemove: (ImageItem) -> Unit,
    onImagesReorder: (List<ImageItem>) -> Unit,
    onImageClick: (Int) -> Unit,
) {
    val editorState by model.editorState.collectAsStateWithLifecycle()
    // When this is false, tapping the state row does nothing, while the clear icon still works.
    val canOpenSelector by model.canOpenStateSelectorState.collectAsStateWithLifecycle()
    HorizontalDivider(
        modifier = Modifier.padding(values),
        color = AppColors.OutLine
    )
    // IME padding is added only when the draft has a selected state; otherwise the column applies
    // no keyboard padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(values)
            .verticalScroll(scrollState)
            .then(
                if (editorState.draft.selectedState != null) Modifier.imePadding() else Modifier
            )
            .padding(horizontal = 20.dp)
            .pointerInput(Unit) {
                // Tapping blank space drops focus and hides the keyboard.
                detectTapGestures {
                    onClearFocus()
                    onHideKeyboard()
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 28 dp gap separates the state row from the divider drawn at the top padding.
        Spacer(modifier = Modifier.height(28.dp))
        SelectedStateRow(
            selectedState = editorState.draft.selectedState,
            onClick = {
                if (canOpenSelector) {
                    onStateClick()
                }
            },
            onClear = onClearState,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // The gradient box runs from 100 dp to 260 dp over the 218 dp dashed line and fades
            // from transparent to black, so the line appears to fade out below 100 dp.
            Box {
                DashedLine(
                    modifier = Modifier
                        .height(218.dp)
                        .width(18.dp),
                    strokeWidth = 0.5.dp,
                    dashLength = 1.dp,
                    gapLength = 3.5.dp,
                    cap = StrokeCap.Round,
                )
                Box(
                    modifier = Modifier
                        .padding(top = 100.dp)
                        .width(18.dp)
                        .height(160.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Black
                                )
                            )
                        )
                )
            }
            // The minimum height comes from contentHeight, so the column can grow with longer
            // text, and clipping is turned off in its graphics layer.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = contentHeight)
                    .graphicsLayer(clip = false)
            ) {
                // One 82 dp row per started group of three, plus one, capped at three rows. For
                // example, 0 images give 82 dp, 4 give 164 dp, and 9 give 328 dp capped to 246 dp.
                val imageGridHeight =
                    ((editorState.draft.selectedImages.size / 3 + 1) * 82).coerceAtMost(246).dp
                // This padding is added to the measured text height so the reported height leaves
                // 32 dp below the last line.
                val textBottomPaddingPx = with(LocalDensity.current) {
                    32.dp.roundToPx()
                }
                val statusTextFieldModifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(requester)
                    .semantics {
                        // The flag is true when the text contains any '@', not only a confirmed
                        // mention.
                        contentDescription =
                            "status-text;mention-selected:${editorState.draft.statusText.text.contains('@')}"
                    }
                val textStyle = LocalTextStyle.current.copy(
                    color = AppColors.TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
                // Example: "hi " (3 chars) becoming "hi @" (4 chars) with the cursor at 4 has '@'
                // at index 3, so it goes to the mention path. Pasting "@a" adds two characters and
                // goes to onTextChange. A cursor at 0 asks for index −1, which getOrNull turns
                // into null.
                val onStatusTextChange: (TextFieldValue) -> Unit = { value ->
                    val previousText = editorState.draft.statusText.text
                    // A single newly typed "@" opens the mention picker.
                    if (value.text.length == previousText.length + 1 &&
                        value.text.getOrNull(value.selection.start - 1) == '@'
                    ) {
                        // The mention path stores the typed '@' itself through a TextChanged event,
                        // so that text is not lost on navigation.
                        onMentionClick(value)
                    } else {
                        onTextChange(value)
                    }
                }
                // Shows at most 8 lines. The visual transformation recolours mentions only for
                // display; the stored text is unchanged.
                GlowCursorTextField(
                    value = editorState.draft.statusText,
                    onValueChange = onStatusTextChange,
                    modifier = statusTextFieldModifier,
                    textStyle = textStyle,
                    maxLines = 8,
                    minLines = 1,
                    visualTransformation = TaraRichTextVisualTransformation(
                        topicColor = null,
                        mentionColor = DesignTokens.mentionColor,
                    ),
                    onTextLayout = { layoutResult ->
                        val textPx = layoutResult.size.height + textBottomPaddingPx
                        if (textPx != rawTextPx) {
                            // Reported only when the height changes, so an unchanged layout does
                            // not trigger a state write and another recalculation of
                            // contentHeight.
                            onRawTextPxChange(textPx)
                        }
                    },
                    decorationBox = { innerTextField ->
                        Box {
                            // The placeholder sits under the inner field in the same Box and shows
                            // only while the text is empty.
                            if (editorState.draft.statusText.text.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.update_status_say_something_tip),
                                    color = AppColors.TextTertiary,
                                    fontSize = 16.sp,
                                )
                            }
                            innerTextField()
                        }
                    }
                )
                val selectedImages = editorState.draft.selectedImages
                // Adding images is allowed only while not posting, and the add callback checks
                // isPosting again at click time. Tapping an image first drops focus and hides the
                // keyboard, then opens it by index.
                DraggableImageGrid(
                    selectedImages,
                    !editorState.isPosting,
                    {
                        if (!editorState.isPosting) {
                            onAddImageClick()
                        }
                    },
                    { item ->
                        onClearFocus()
                        onHideKeyboard()
                        onImageClick(selectedImages.indexOf(item))
                    },
                    onImageRemove,
                    onImagesReorder,
                    Modifier.height(imageGridHeight),
                    Color.White.copy(alpha = 0.06f),
                    {
                        // This callback also drops focus and hides the keyboard.
                        onClearFocus()
                        onHideKeyboard()
                    },
                    "Update status add image button",
                    "Update status selected image",
                    "Update status remove image button",
                )
                // The mention chip passes the draft text unchanged, so onMentionClick anchors the
                // mention at the current cursor without replacing a typed '@'.
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, bottom = 10.dp)
                        .height(28.dp)
                        .clip(RoundedCornerShape(100.dp))
                        .background(Color.White.copy(alpha = 0.06f))
                        .clickableWithoutDoubleClickNoIndication(onClick = {
                            onMentionClick(editorState.draft.statusText)
                        })
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "@ 点名",
                        color = Color.White.copy(0.4f),
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
