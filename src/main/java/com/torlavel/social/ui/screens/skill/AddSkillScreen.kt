/*
 * Builds the Compose screen for adding a skill, either from typed text (MANUAL) or from up to nine
 * picked screenshots (INTELLIGENT). AddSkillScreen collects the view model's uiState and passes
 * pieces of it down to stateless child composables, whose callbacks go back to the view model as
 * AddSkillEvent values. A pill-shaped tab row switches the mode, and a crossfade swaps the
 * matching content. In intelligent mode the content starts as an empty state with auto-scrolling
 * guide images, then becomes a three-column grid once images are picked. A dimmed overlay covers
 * everything while processing, and a successful process closes the screen.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GuideTaraInputField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillMode
import com.torlavel.social.viewmodel.skill.AddSkillViewModel
import dimens.DimenUtils
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds no skill state of its own: text, images, mode and progress flags all come from uiState,
 * and user actions are sent to the view model as events. The title bar's exit action is an
 * exception, since it pops the back stack directly without telling the view model. firstEnter only
 * matters after a successful process.
 */
@Composable
fun AddSkillScreen(
    navController: NavController,
    firstEnter: Boolean = false,
    viewModel : AddSkillViewModel = hiltViewModel()
) {
    // Reading uiState.value inside lambdas and effects gets the latest emitted state, so callbacks
    // never act on a stale snapshot.
    val uiState = viewModel.uiState.collectAsState()

    // The effect is keyed on processSuccess, so it restarts only when the flag changes. It runs
    // its body only when the new value is true, and a change back to false does nothing.
    LaunchedEffect(uiState.value.processSuccess) {
        if (uiState.value.processSuccess){
            viewModel.onEvent(AddSkillEvent.OnBackPressed)
            // The screen is popped before navigating, so TaraSkillRoute replaces this screen
            // rather than stacking on top of it. launchSingleTop avoids a second copy if that
            // route is already on top. The colour passed is tagColor as read at that moment.
            navController.popBackStack()
            if (firstEnter) {
                navController.navigate(TaraSkillRoute(userId = viewModel.userId, initialSkillColor = uiState.value.tagColor)) {
                    launchSingleTop = true
                }
            }
        }
    }

    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "添加 Skill",
                action = stringResource(R.string.common_exit),
                onActionClick = {
                    navController.popBackStack()
                })

        },
        containerColor = Color.Black
    ) { innerPadding ->




        HorizontalDivider(modifier = Modifier.padding(innerPadding), color = AppColors.OutLine)

        // The column is padded by innerPadding, so its content starts below the title bar instead
        // of under it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {



            Spacer(Modifier.height(38.dp))

            // The tab row only shows currentMode. A tab press is sent as OnModeChange, and the
            // highlighted tab moves only after the view model emits the new mode.
            CustomTabRow(
                currentMode = uiState.value.currentMode,
                onModeChange = {
                    viewModel.onEvent(AddSkillEvent.OnModeChange(it))
                })

            // 3. Content Switcher

            androidx.compose.animation.Crossfade(
                targetState = uiState.value.currentMode,
                label = "ModeSwitch"
            ) { mode ->


                when (mode) {
                    // Manual mode edits a TextFieldValue held in uiState, which keeps the cursor
                    // and selection across recompositions.
                    AddSkillMode.MANUAL -> {

                        // The done button here and the completed button in intelligent mode both
                        // send the same OnDoneClicked event.
                        ManualAddContent(
                            inputText = uiState.value.manualText,
                            onInputChange = {
                                viewModel.onEvent(AddSkillEvent.OnManualTextChanged(it))
                            },
                            onLabelClick = {
                                viewModel.onEvent(AddSkillEvent.OnDoneClicked)
                            }
                        )


                    }


                    // Intelligent mode receives the picked image list and a translatedPrompt
                    // string from uiState. Adding and removing images goes through events, so the
                    // grid only changes after the view model updates the list.
                    AddSkillMode.INTELLIGENT -> {

                        IntelligentAddContent(
                            uploadImages = uiState.value.intelligentImages,
                            onImagesSelected = {
                                viewModel.onEvent(AddSkillEvent.OnImagesSelected(it))
                            },
                            onRemoveImage = {
                                viewModel.onEvent(AddSkillEvent.OnImageRemoved(it))
                            },
                            onCompleted = {
                                viewModel.onEvent(AddSkillEvent.OnDoneClicked)
                            },
                            translatedPrompt = uiState.value.translatedPrompt
                        )
                    }
                }


            }




        }


        // The overlay is emitted after the column in the same content block, so it is drawn on top
        // of it. It dims the screen to 70% black while isProcessing is true.
        if (uiState.value.isProcessing) {
            // The full-size box carries an empty click handler, so presses on the overlay trigger
            // no action.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f))
                    .combinedClickableWithoutDoubleClick(
                        false,
                        onClick = {}
                    ),
                contentAlignment = Alignment.Center
            ) {
                CommonLoading()
            }
        }


    }
}

/**
 * Draws a 248dp-wide rounded segmented control with one tab per AddSkillMode entry. The default
 * indicator is replaced by an empty lambda and the divider is transparent, so the selected state
 * shows only through the label composables returned by IntelligentTabLabel and ManualTabLabel.
 * Those labels are called immediately with currentMode.
 */
@Composable
internal fun CustomTabRow(
    currentMode: AddSkillMode,
    onModeChange: (AddSkillMode) -> Unit
) {


    Box(modifier = Modifier.fillMaxWidth().height(42.dp), contentAlignment = Alignment.Center) {
        // The enum ordinal is used as the tab index, and entries are iterated in declaration
        // order. Reordering AddSkillMode therefore reorders the tabs and keeps the selection
        // matched.
        TabRow(
            selectedTabIndex = currentMode.ordinal,
            modifier = Modifier
                .width(248.dp)
                .height(42.dp)
                .clip(RoundedCornerShape(100.dp)),
            containerColor = AppColors.OnSecondary,
            tabs = {
                AddSkillMode.entries.forEachIndexed { index, mode ->
                    Tab(
                        selected = index == currentMode.ordinal,
                        onClick = { onModeChange(mode) },
                        text = { if (mode == AddSkillMode.INTELLIGENT) IntelligentTabLabel(currentMode)() else ManualTabLabel(currentMode)() }
                    )
                }
            },
            indicator  = { tabPositions ->
            },
            divider = { HorizontalDivider(color = Color.Transparent ) }
        )
    }


}

/**
 * Chooses a photo-picker contract based on how many of the nine slots are free. It normalises the
 * picker's result to a List<Uri> for onImagesSelected. It then shows either the empty-state guide
 * or the image grid.
 */
@Composable
internal fun IntelligentAddContent(
    uploadImages: List<Uri>,
    onImagesSelected: (List<Uri>) -> Unit,
    onRemoveImage: (Uri) -> Unit,
    onCompleted: () -> Unit,
    translatedPrompt: String

) {


    // The number of free slots. For example, 0 picked gives 9, 7 picked gives 2, 8 picked gives 1,
    // and 9 picked gives 0.
    val maxImages = 9 - uploadImages.size

    // 1. 动态定义合约和 Launcher
    val contract: ActivityResultContract<PickVisualMediaRequest, *> = if (maxImages > 1) {
        // The multiple-item contract requires a limit above one, so with exactly one free slot the
        // single-item PickVisualMedia contract is used instead.
        ActivityResultContracts.PickMultipleVisualMedia(maxImages)
    } else {
        ActivityResultContracts.PickVisualMedia()
    }

    // The two contracts return different types, List<Uri> and a nullable Uri, so the handler takes
    // Any?. An empty list or a null single result, as from a cancelled pick, matches no action and
    // nothing is sent.
    val onPickerResult: (Any?) -> Unit = remember(onImagesSelected) {
        { result ->
            when (result) {
                is List<*> -> if (result.isNotEmpty()) {
                    // filterIsInstance narrows the untyped list to Uri elements before passing it
                    // up.
                    onImagesSelected(result.filterIsInstance<Uri>())
                }
                is Uri -> onImagesSelected(listOf(result))
            }
        }
    }

    // The contract may change between recompositions as the image count changes. The launcher uses
    // the contract and callback current at launch time.
    val photoPickerLauncher = rememberLauncherForActivityResult(contract, onPickerResult)

    // 2. 定义一个统一的启动动作
    val launchPicker = {
        if (maxImages > 0) {
            // Launching is skipped when maxImages is 0, so a full set of nine never opens the
            // picker. ImageOnly limits the picker to images.
            photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {

        // The prompt is pinned to the bottom 300dp of the box. It is emitted before the Crossfade,
        // so the switching content is drawn over it wherever the two overlap.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
                .align(Alignment.BottomCenter)
        ) {
            Text(
                text = translatedPrompt,
                color = AppColors.TextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp,
            )
        }



        // The crossfade target is the boolean, not the list. It animates only when the list goes
        // between empty and non-empty, and adding further images does not restart the animation.
        Crossfade(
            targetState = uploadImages.isEmpty(), // 判断条件：列表是否为空
            animationSpec = tween(500),
            label = "ContentSwitch"
        ) { isEmpty ->
            if (isEmpty) {
                // ------------------------------------------------
                // 分支 A：上传图片（空状态）
                // ------------------------------------------------
                EmptyStateContent(
                    onClick = {
                        launchPicker()
                    }
                )
            } else {
                // ------------------------------------------------
                // 分支 B：已上传图片（网格展示）
                // ------------------------------------------------
                ImageGridContent(
                    uploadImages = uploadImages,
                    onAddMore = {
                            launchPicker()
                    },
                    onRemove = onRemoveImage,
                    onCompleted = onCompleted
                )
            }
        }
    }

}

/**
 * Shows a text field that fills the space left above the button, and a completion button that
 * works only when the field is not empty.
 */
@Composable
internal fun ManualAddContent(inputText: TextFieldValue, onInputChange: (TextFieldValue) -> Unit, onLabelClick: () -> Unit) {
    // imePadding shrinks the column when the keyboard opens, which keeps the button above the
    // keyboard.
    Column(
        modifier = Modifier
            .imePadding()
            .fillMaxSize()
            .padding(start = 26.dp, top = 26.dp, end = 26.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {



        // weight(1f) gives the field all the height not used by the spacer and the button.
        GuideTaraInputField(
            value = inputText,
            onValueChange = {
                onInputChange(it)
            },
            modifier =  Modifier .fillMaxWidth().weight(1f),
            charLimit = 1000,
            placeholder = "示例：\n1. 我是一个INFP，双子座，互联网产品设计师\n2. 爱好音乐、骑行、滑雪，喜欢一切和艺术有关的事情\n3. 最近在读三体"
        )

        Spacer(Modifier.height(46.dp))

        // isNotEmpty counts any character, so text made only of spaces or newlines still enables
        // the button.
        TaraLargeButton(
            modifier = Modifier
                .width(268.dp)
                .padding(bottom = 20.dp),
            enabled = inputText.text.isNotEmpty(),
            text = stringResource(R.string.common_completed),
            onClick = onLabelClick
        )

    }
}

/**
 * Shows a tip, the scrolling guide images with an upload hint laid over their lower part, and an
 * upload button. Two equal flexible spacers above and below the button centre it in the leftover
 * height.
 */
@Composable
internal fun EmptyStateContent(onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        Spacer(Modifier.height(35.dp))

        Text(
            text = stringResource(R.string.add_skill_screenshot_tip),
            color = AppColors.TextPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp,
        )

        Spacer(Modifier.height(35.dp))

        // The hint text is aligned to the bottom of this box, and the image row inside has 60dp of
        // bottom padding, so the hint sits over the lower edge of that area.
        Box(modifier = Modifier.fillMaxWidth()) {

            ScrollingGuideImages()

            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 32.dp, end = 32.dp)
                    .background(Color(0xC42D2D2D), RoundedCornerShape(20.dp))
                    .border(1.dp, Color(0x0DFFFFFF), RoundedCornerShape(20.dp))
                    .padding(16.dp),
                text = stringResource(R.string.add_skill_screenshot_upload_tip),
                style = TextStyle(
                    color = AppColors.bubbleWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )

        }

        // This spacer and the one after the button both have weight 1, so they split the remaining
        // height equally.
        Spacer(modifier = Modifier.weight(1f))

        // The glow modifier wraps the button's box, so the glow follows the button's 45dp side
        // insets.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 45.dp)
            .glowingBorderWithDefaults(
                colors = listOf(Color.White, Color.White),
                cornerRadius = 15.dp,
                borderWidth = 0.dp,
                direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                glowing = true,
                glowRadius = 30.dp
            ), contentAlignment = Alignment.TopStart) {
            // 底部按钮
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(R.string.add_skill_screenshot_upload),
                onClick = onClick,
                rightDrawable = R.drawable.ic_skill_upload
            )
        }

        Spacer(modifier = Modifier.weight(1f))

    }
}

/**
 * Shows a row of guide pictures that the user cannot scroll, and animates it sideways once after
 * the first layout. Fading overlays on both edges darken the ends of the row.
 */
@Composable
fun ScrollingGuideImages() {


    val listState = rememberLazyListState()


    val coroutineScope = rememberCoroutineScope()

    // 528 is passed through DimenUtils.dpToPx and then used as a pixel scroll offset.
    val scrollDistance = DimenUtils.dpToPx(528F)


    // The drawable list is remembered, so the modulo lookup below reads the same three entries on
    // every recomposition.
    val guideItems = remember {
        listOf(
            R.drawable.ic_add_skill_xhs,
            R.drawable.ic_add_skill_cv,
            R.drawable.ic_add_skill_wx,
        )
    }


    // 等待列表完成首次布局后再开始滚动
    LaunchedEffect(listState) {
         // layoutInfo has no visible items until the row has been measured. Waiting for the first
         // non-null item keeps the scroll from starting before layout.
         snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.firstOrNull()
        }.filterNotNull().first()
        
        // 启动自动滚动
            coroutineScope.launch {
                // The scroll targets item 0 with an offset rather than a later index. With 180dp
                // images and 8dp gaps, each step is 188dp, so the row moves about 2.8 images. The
                // effect is keyed on the remembered listState, so this happens once per
                // composition of the row.
                listState.animateScrollToItem(
                    index = 0,
                    scrollOffset = scrollDistance.toInt()
                )
            }
    }


    // 使用 Modifier.height 来控制 ScrollRow 的容量/高度
    Box(modifier = Modifier
        .padding(bottom = 60.dp)
        .fillMaxWidth()
        .height(260.dp)) {

        // User scrolling is disabled, so only the programmatic animation moves the row.
        LazyRow(
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(8.dp), // 图片之间的间距
            userScrollEnabled = false
        ) {
            // Ten slots reuse three drawables through index modulo 3, giving the order 0, 1, 2, 0,
            // 1, 2, 0, 1, 2, 0. This makes the row long enough for the scroll offset.
            items(10) { index ->
                val actualIndex = index % guideItems.size
                Image(
                    painter = painterResource(guideItems[actualIndex]),
                    contentDescription = "Screen of $actualIndex",
                    contentScale = ContentScale.FillHeight, // 确保图片填充高度
                    modifier = Modifier
                        .height(260.dp) // 图片高度等于容器高度
                        .width(180.dp)
                )
            }
        }
        // 渐变遮罩层（左右两侧渐暗）
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .width(56.dp) // 渐变区域宽度
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.8f), // 左侧最暗
                            Color.Transparent // 中间最亮
                        )
                    )
                )
        )
        // This box mirrors the left overlay: transparent inward, turning dark at the right edge.
        // Both are emitted after the LazyRow, so they draw over the images.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(56.dp) // 渐变区域宽度
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color.Transparent, // 中间最亮
                            Color.Black.copy(alpha = 0.8f), // 右侧最暗
                        )
                    )
                )
        )
    }
}


/**
 * Stacks the image grid above the two action buttons. The grid takes all the height left between
 * the top spacer and the bottom spacer.
 */
@Composable
internal fun ImageGridContent(
    uploadImages: List<Uri>,
    onAddMore: () -> Unit,
    onRemove: (Uri) -> Unit,
    onCompleted: () -> Unit
) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(62.dp))

        // weight(1f) lets the grid scroll inside the leftover height, and the buttons stay visible
        // below it.
        UploadImageGrid(
            modifier = Modifier.weight(1f),
            images = uploadImages,
            onAddMore = onAddMore,
            onRemove = onRemove,
        )

        UploadImageButtons(
            images = uploadImages,
            onAddMore = onAddMore,
            onCompleted = onCompleted
        )





        Spacer(Modifier.height(75.dp))


    }




}


/**
 * Lays out picked images first, followed by placeholder cells, in three fixed columns. Up to nine
 * images, the grid always has nine cells.
 */
@Composable
fun UploadImageGrid(
    modifier: Modifier,
    images: List<Uri>,
    onAddMore: () -> Unit,
    onRemove: (Uri) -> Unit
) {




    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        modifier = modifier.padding(horizontal = 22.dp)
    ) {
        // 1. Uploaded images
        items(images) { uri ->
            ImagePreviewItem(
                uri = uri,
                onRemove = { onRemove(uri) }
            )
        }

        // 2. "Add more" placeholder: Only show if less than 9 images
        if (images.size < 9) {
            // For example, with 4 images there are 5 placeholders, giving three full rows. With 9
            // or more images this block is skipped and no placeholders appear.
            items(9 - images.size) {
                // Every placeholder calls the same onAddMore, so pressing any empty cell opens the
                // picker with the current free-slot limit.
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(20.dp))
                        .border(1.6.dp, Color(0xFF6C6C6C), RoundedCornerShape(20.dp))
                        .combinedClickableWithoutDoubleClick(
                            onClick = {
                                onAddMore()
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_skill_upload),
                        contentDescription = "Add Image",
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .size(56.dp)
                    )
                }
            }
        }
    }
}

/**
 * Shows one picked image, cropped to a rounded square with a border, plus a close icon in the
 * top-end corner that calls onRemove. The icon applies padding before clip and size, so its
 * clickable area is the 20dp circle inside the 8dp inset.
 */
@Composable
fun ImagePreviewItem(
    uri: Uri,
    onRemove: () -> Unit
) {



    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(20.dp))
    ) {

        // The Coil painter loads the Uri asynchronously, so the cell can draw before the image
        // arrives.
        Image(
            painter = rememberAsyncImagePainter(uri),
            contentDescription = "Image Preview",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .border(1.6.dp, Color(0xFF6C6C6C), RoundedCornerShape(20.dp))
        )
        // Cancel upload icon
        Icon(
            painter = painterResource(R.drawable.ic_pannel_close),
            contentDescription = "Remove Image",
            tint = Color.Unspecified,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .clip(CircleShape)
                .size(20.dp)
                .combinedClickableWithoutDoubleClick(
                    onClick = {onRemove()}
                )
        )
    }
}

/**
 * Shows two 150dp buttons side by side: one adds more images and one finishes.
 */
@Composable
fun UploadImageButtons(
    images: List<Uri>,
    onAddMore: () -> Unit,
    onCompleted: () -> Unit
) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {

        // "Continue uploading" is disabled once nine images are picked, matching the limit that
        // stops the picker from launching.
        TaraLargeButton(
            modifier = Modifier.width(150.dp),
            AppButtonType.SECONDARY,
            text = stringResource(R.string.add_skill_upload_continue),
            enabled = images.size < 9,
            rightDrawable = R.drawable.ic_skill_upload,
            onClick = {
                onAddMore()
            }
        )
        Spacer(Modifier.width(12.dp))
        // The completed button has no enabled condition, so OnDoneClicked can be sent whatever
        // number of images is shown.
        TaraLargeButton(
            modifier = Modifier.width(150.dp),
            text = stringResource(R.string.common_completed),
            onClick = {
                onCompleted()
            }
        )
    }
}
