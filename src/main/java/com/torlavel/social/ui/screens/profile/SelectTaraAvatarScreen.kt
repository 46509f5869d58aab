/*
 * Lets the user pick a background colour and an avatar image for Tara, with a live preview at the
 * top of the screen. Each tap in the two sections below the preview only sends a preview event,
 * which updates the temp fields of the view model's uiState; nothing is saved at that point. The
 * confirm action and the system back gesture both send SaveProfile, and the title bar's back
 * button sends CancelEdit; each then pops the screen. AvatarColorSection and AvatarShapeSection
 * are stateless and get their options, current selection and callback from the screen; the shape
 * grid spaces its columns from its own measured width.
 */
package com.torlavel.social.ui.screens.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraAvatar
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.profile.ProfileEvent2
import com.torlavel.social.viewmodel.profile.SocialSettingsViewModel
import app.social.model.AgentColor

@Composable
fun SelectTaraAvatarScreen(
    navController: NavController,
    viewModel: SocialSettingsViewModel
) {
    // The temp* fields hold the unsaved preview choice and the current* fields the saved one;
    // every new emission recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // The system back gesture saves the preview, while the title bar back button cancels it. The
    // event is sent before popBackStack.
    BackHandler {
        viewModel.onEvent(ProfileEvent2.SaveProfile)
        navController.popBackStack()
    }
    // Confirm is enabled only while the temp colour or the temp URL differs (by !=) from the
    // current value. Picking a new colour and then the original one again disables it.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "选择 Tara 的头像",
                action = "确认",
                actionEnable = uiState.tempSelectedColor != uiState.currentColor || uiState.tempSelectedAvatarUrl != uiState.currentAvatarUrl,
                onActionClick = {
                    viewModel.onEvent(ProfileEvent2.SaveProfile)
                    navController.popBackStack()
                },
                onBackClick = {
                    viewModel.onEvent(ProfileEvent2.CancelEdit)
                    navController.popBackStack()
                }
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->
        HorizontalDivider(modifier = Modifier.padding(innerPadding), color = AppColors.outLine)
        // innerPadding keeps the content below the title bar, and the extra 16dp insets both
        // sections from the screen edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(20.dp))
            // Padding 20dp on a 140dp box leaves a 100dp interior, which matches the 100dp avatar;
            // radius 50dp makes it a full circle. When tempSelectedColor is null, alpha falls back
            // to 1f and both colour lists are passed as null.
            Box(modifier = Modifier.size(140.dp).padding(20.dp), contentAlignment = Alignment.Center) {
                TaraAvatar(
                    modifier = Modifier.size(100.dp),
                    radius = 50.dp,
                    avatarUrl = uiState.tempSelectedAvatarUrl,
                    alpha = uiState.tempSelectedColor?.alpha ?: 1f,
                    backgroundColors = uiState.tempSelectedColor?.avatarColor,
                    glowColors = uiState.tempSelectedColor?.uiColor,
                )
            }
            Spacer(Modifier.height(8.dp))
            // Only sends ColorPreviewChanged, so the preview updates and the confirm button can
            // become enabled.
            AvatarColorSection(
                title = "选择背景",
                options = uiState.colorOptions,
                selectedColor = uiState.tempSelectedColor,
                onSelect = { viewModel.onEvent(ProfileEvent2.ColorPreviewChanged(it)) }
            )
            Spacer(Modifier.height(24.dp))
            // Same pattern as the colour section: AvatarShapePreview carries the tapped URL.
            AvatarShapeSection(
                "选择形象",
                uiState.avatarOptions,
                uiState.tempSelectedAvatarUrl
            ) { viewModel.onEvent(ProfileEvent2.AvatarShapePreview(it))}

        }

    }
}

// --- 背景颜色选择区 ---
@Composable
fun AvatarColorSection(
    title: String,
    options: List<AgentColor>,
    selectedColor: AgentColor?,
    onSelect: (AgentColor) -> Unit
) {
    // clip comes before background, so the dialog background takes the 12dp rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color = AppColors.dialogBackground)
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {

        // 标题
        Text(
            modifier = Modifier
                .padding(start = 16.dp),
            text = title,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Below the title, the row box is fixed at 42dp, exactly the height of one colour circle.
        Spacer(Modifier.height(12.dp))

        // 颜色选项
        Box(
            contentAlignment = Alignment.TopStart, modifier = Modifier
                .fillMaxWidth()
                .height(42.dp)
        ) {

            // The 16dp content padding matches the width of the two edge masks declared after the
            // row. Being later children of the Box, the masks draw on top and fade items that
            // scroll under the edges. The left mask relies on the TopStart alignment and the right
            // one on CenterEnd.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Each circle's gradient comes from resolveColors(uiColor, alpha). The border is
                // drawn after the background, so the 4dp ring sits on top of it. It is white only
                // when the option equals selectedColor, so a null selection shows no ring.
                itemsIndexed(options) { index, color ->
                    Box(
                        modifier = Modifier
                            .size(42.dp)
                            .clip(CircleShape)
                            .background(
                                Brush.verticalGradient(
                                    colors = resolveColors(color.uiColor, color.alpha)
                                )
                            )
                            .clickableWithoutDoubleClick {
                                onSelect(color)
                            }
                            // 选中态边框
                            .border(
                                width = 4.dp,
                                color = if (color == selectedColor) Color.White else Color.Transparent,
                                shape = CircleShape
                            )
                    )
                }
            }
            // 左侧渐变遮罩 (Scroll Indicator)
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(16.dp)
                    .background(Brush.horizontalGradient(listOf(AppColors.dialogBackground, Color.Transparent)))
            )
            // 右侧渐变遮罩
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(16.dp)
                    .background(Brush.horizontalGradient(listOf(Color.Transparent, AppColors.dialogBackground)))
            )
        }
    }
}

// --- 形象选择区 ---
@Composable
fun AvatarShapeSection(
    title: String,
    options: List<String>,
    selectedUrl: String,
    onSelect: (String) -> Unit
) {
    // State to store the container width dynamically
    var containerWidth by remember { mutableStateOf(0.dp) }

    // Get density to convert pixels to DP (standard Compose way to get metrics)
    val density = androidx.compose.ui.platform.LocalDensity.current

    // --- Calculate Space Dynamically ---
    val columnWidth = 256.dp
    // derivedStateOf reads containerWidth, so the spacing recomputes whenever the measured width
    // changes, even though remember has no keys.
    val finalSpaceBetween by remember {
        derivedStateOf {
            // 256dp is four 64dp circles, so the remainder is what the grid gaps can use.
            val availableSpace = containerWidth - columnWidth

            // Four columns have three gaps. For example, an inner width of 331dp leaves 75dp,
            // which gives a 25dp gap. Before the first measurement containerWidth is 0dp, so the
            // result is about -85dp and is clamped to 0dp.
            val calculatedSpaceBetween = (availableSpace / 3)
            // Clamp the value to prevent negative values (since we use coerceAtLeast logic)
            calculatedSpaceBetween.coerceAtLeast(0.dp)
        }
    }


    // --- UI ---
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color = AppColors.dialogBackground)
            .padding(16.dp)
            // Capture the width of this Column when layout happens
            .onSizeChanged { size ->
                // Convert px (Int) to dp (Float)
                val widthDp = with(density) { size.width.toDp() }
                // onSizeChanged comes after padding(16.dp), so it reports the inner width, already
                // minus 32dp. The state is written only on a real change, so the grid's spacing is
                // recomputed just then.
                if (containerWidth != widthDp) {
                    containerWidth = widthDp
                }
            },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Unlike the colour section, the title needs no start padding, because this Column pads
        // all its content.
        Text(
            text = title,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Grid follows; its rows are spaced 16dp apart.
        Spacer(modifier = Modifier.height(12.dp))
        // GridCells.Fixed(4) splits the width, minus the spacing, into four equal cells. Each item
        // is a fixed 64dp circle, so the computed gap spreads the circles evenly across the row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            // Uses the calculated dynamic space
            horizontalArrangement = Arrangement.spacedBy(finalSpaceBetween)
        ) {
            // Selection is by URL equality with selectedUrl; a tap hands the URL back unchanged to
            // onSelect.
            itemsIndexed(options) { _, url ->
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Color(0xD6383838))
                        .border(
                            width = 4.dp,
                            color = if (url == selectedUrl) Color.White else Color.Transparent,
                            shape = CircleShape
                        )
                        .clickableWithoutDoubleClick { onSelect(url) },
                    contentAlignment = Alignment.Center
                ) {
                    // The image is loaded from the URL asynchronously through Coil. At 56dp it
                    // leaves exactly 4dp on each side of the 64dp circle, the width of the
                    // selection ring.
                    Image(
                        painter = rememberAsyncImagePainter(url),
                        contentDescription = "Avatar Shape",
                        modifier = Modifier.size(56.dp)
                    )
                }
            }
        }
    }
}
