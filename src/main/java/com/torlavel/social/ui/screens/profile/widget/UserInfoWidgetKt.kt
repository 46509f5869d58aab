/*
 * Builds a profile header: a cover image, a dimming and gradient layer, the nickname, a demand
 * line with an optional change-cover pill, a location label, and an avatar with a gradient ring.
 * UserInfoWidget sizes the cover from the screen width and passes its inputs down to the smaller
 * composables. UserDemandWidget turns a ProfilePresentation into either a tappable demand line, a
 * create-demand pill that opens TaskPublisherRoute, or nothing. One long-press callback goes to
 * every tappable part. The only local state is the dot counter in PointLoadingWidget, which a
 * coroutine steps every half second.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraAvatar
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.dialog.AutoSizeText
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.task.TaraTaskPublishPlatform
import com.torlavel.social.viewmodel.task.TaraTaskType
import lorvanor.ProfilePresentation
import lorvanor.UserDemandDisplay
import kotlinx.coroutines.delay
import app.social.model.UserDemand

/**
 * Default gender for UserInfoWidget; getGenderByGender only checks for GENDER_FEMALE, so this
 * value and any other int both give the "he" string.
 */
internal const val GENDER_MALE = 1
private const val GENDER_FEMALE = 2
/**
 * Horizontal padding on both sides of the header's bottom row.
 */
val USER_INFO_HORIZONTAL_PADDING = 24.dp
internal val maxAvatarSize = 120.dp
/**
 * Vertical padding of the demand column and half the extra height of the more button: 4dp * 2 +
 * 20dp gives a 28dp-tall touch box.
 */
private val smallSpacing = 4.dp
/**
 * The demand column is shifted left by this amount and then padded by the same amount, so its text
 * lines up with the nickname while the tap area grows; the more button is also 4dp * 2 + 20dp =
 * 28dp wide.
 */
private val demandOffset = 4.dp
private val demandFontSize = 9.sp

@Composable
fun getDemandTip(isSelf: Boolean, gender: Int): String {
    return stringResource(R.string.user_tara_demand_tip, getGenderByGender(isSelf, gender))
}

@Composable
fun getGenderByGender(isSelf: Boolean = false, gender: Int): String {
    return if (isSelf) {
        stringResource(R.string.common_you)
    } else if (gender == GENDER_FEMALE) {
        stringResource(R.string.common_she)
    } else {
        stringResource(R.string.common_he)
    }
}

@Composable
fun UserAvatarWidget(
    modifier: Modifier = Modifier,
    borderWidth: Dp = 3.dp,
    avatarSize: Dp = 54.dp,
    avatarModifier: Modifier = Modifier,
    taraColorList: List<String>? = null,
    avatarUrl: String? = null,
    allowHardware: Boolean = true,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Decode target in pixels: at density 3, 54dp becomes 162px, so the image is decoded to
    // 162x162 and not to the source size.
    val sizePx = with(density) { avatarSize.roundToPx() }

    // Keyed on the list so the colours and the brush below are rebuilt only when the colour list
    // changes, not on every recomposition.
    val colors = remember(taraColorList) {
        resolveColors(
            taraColorList,
            alpha = 1f
        )
    }
    val borderBrush = remember(taraColorList) { Brush.linearGradient(colors) }

    // The request is rebuilt only when the URL, size, hardware flag or context changes. Memory and
    // disk caching are on, and crossfade is off, so a cached avatar shows at once with no fade.
    val request = remember(context, avatarUrl, allowHardware, sizePx) {
        ImageRequest.Builder(context)
            .data(avatarUrl)
            .memoryCacheKey(avatarUrl ?: "")
            .size(sizePx, sizePx)
            .scale(Scale.FILL)
            .allowHardware(allowHardware)
            .crossfade(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    }

    Box(
        modifier = modifier.border(
            width = borderWidth,
            brush = borderBrush,
            shape = CircleShape
        ),
        contentAlignment = Alignment.Center
    ) {
        // The placeholder and the error image are the same default avatar, so loading, failure and
        // a null URL all look alike; Crop fills the clipped circle.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = avatarModifier.clip(CircleShape),
            placeholder = painterResource(R.drawable.ic_default_user_avatar),
            error = painterResource(R.drawable.ic_default_user_avatar),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun UserDemandWidget(
    modifier: Modifier = Modifier,
    navController: NavController,
    canEdit: Boolean = false,
    demand: String?,
    userDemandPresentation: ProfilePresentation = ProfilePresentation.Loading,
    gender: Int,
    taraUiColors: List<String>? = null,
    onDemandClick: (Boolean, UserDemand) -> Unit = { _, _ -> },
    onDemandMoreClick: (Boolean, UserDemand) -> Unit = { _, _ -> },
    onLongPress: () -> Unit = {},
) {
    val status = userDemandPresentation
    // Visible gives both the text and the object that can be tapped. Empty shows the demand
    // argument only to an editor, and only when it is non-empty, with no tap action. Loading and
    // Hidden give an empty display.
    val display = when (status) {
        is ProfilePresentation.Visible -> {
            UserDemandDisplay(
                demand = status.userDemand.demand,
                interactiveDemand = status.userDemand
            )
        }

        ProfilePresentation.Empty -> {
            UserDemandDisplay(
                demand = if (canEdit && !demand.isNullOrEmpty()) demand else null
            )
        }

        ProfilePresentation.Loading, ProfilePresentation.Hidden -> {
            UserDemandDisplay()
        }
    }
    // This shadows the demand parameter; from here on, demand means the text chosen above.
    val demand = display.demand
    val interactiveUserDemand = display.interactiveDemand
    // True only in the Visible state; it turns on the column click and, for editors, the more
    // button.
    val hasClickAction = interactiveUserDemand != null
    // The dashed underline is only shown when the demand has details to open.
    val showDashedUnderline = interactiveUserDemand != null &&
        interactiveUserDemand.demand.isNotEmpty() &&
        (interactiveUserDemand.desc.isNotEmpty() || interactiveUserDemand.images.isNotEmpty())

    // A viewer who is not the owner sees nothing while the state is Loading, Hidden or Empty, or
    // when the Visible text is empty.
    if (canEdit.not() && demand.isNullOrEmpty()) {
        return
    }
    // Keyed on taraUiColors so the colour is worked out only when the list changes; only the first
    // entry is used.
    val demandColor = remember(taraUiColors) {
        ColorHelper.parseColor(
            taraUiColors?.firstOrNull() ?: "",
            saturation = 0.7f,
            lightness = 0.85f
        )
    }
    // Reached by an editor in Loading, Hidden, Empty with a blank demand, or Visible with empty
    // text. In each of these cases the pill that opens the task publisher replaces the line.
    if (canEdit && demand.isNullOrEmpty()) {
        MineDemandEmptyWidget(modifier.padding(vertical = smallSpacing), navController)
        return
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f, false) lets a long demand shrink and ellipsize so the more button stays on
        // screen, without stretching a short demand across the row.
        Column(
            modifier = Modifier
                .weight(1f, false)
                .offset(x = (-demandOffset))
                .combinedClickableWithoutDoubleClick(
                    enabled = hasClickAction,
                    onClick = { interactiveUserDemand?.let { onDemandClick(canEdit, it) } },
                    onLongClick = onLongPress,
                )
                .padding(horizontal = demandOffset, vertical = smallSpacing),
        ) {
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                        append(getDemandTip(canEdit, gender))
                    }
                    append(" ")
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(demand ?: "")
                    }
                },
                modifier = if (showDashedUnderline) {
                    Modifier
                        .userDemandDashedUnderline(demandColor)
                        .padding(bottom = 1.dp)
                } else {
                    Modifier
                },
                color = demandColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Only the owner gets the more button, and only when there is a Visible demand to act on.
        if (canEdit && hasClickAction) {
            // One interaction source is shared: clicks land on the 28dp outer box, which shows no
            // indication, while the ripple is drawn on the 20dp inner circle, so the tap area is
            // larger than the visible button.
            val interactionSource = remember { MutableInteractionSource() }
            val buttonSize = 20.dp
            Box(
                modifier = Modifier
                    .width(demandOffset * 2 + buttonSize)
                    .height(smallSpacing * 2 + buttonSize)
                    .clip(CircleShape)
                    .clickableWithoutDoubleClickNoIndication(
                        enabled = true,
                        interactionSource = interactionSource,
                        onClick = { onDemandMoreClick(canEdit, interactiveUserDemand) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Used here as the more icon: three 2dp dots on a dark circle, with one dot
                // brighter at a time.
                PointLoadingWidget(
                    modifier = Modifier
                        .size(buttonSize)
                        .clip(CircleShape)
                        .background(
                            color = AppColors.TextMessageBgBlack,
                            shape = CircleShape
                        )
                        .indication(
                            interactionSource,
                            ripple(
                                bounded = true,
                                radius = 16.dp,
                                color = Color.White.copy(alpha = 0.3f)
                            )
                        ),
                    width = 2.dp,
                    spaceSize = 2.dp,
                    pointCount = 3
                )
            }
        }
    }
}

@Composable
private fun PointLoadingWidget(
    modifier: Modifier = Modifier,
    width: Dp = 2.dp,
    spaceSize: Dp = 2.dp,
    pointCount: Int = 3,
    firstPointColor: Color = Color.White.copy(alpha = 0.6f),
    otherPointColor: Color = Color.White.copy(alpha = 0.2f),
) {
    // The counter is read only inside onDrawBehind, so each tick redraws the dots without
    // recomposing or rerunning the cache block.
    val counter = remember {
        mutableIntStateOf(0)
    }
    LaunchedEffect(pointCount) {
        while (true) {
            delay(500)
            counter.intValue = (counter.intValue + 1) % pointCount
        }
    }
    Spacer(
        modifier = modifier
            .drawWithCache {
                // For 3 dots of 2dp with 2dp gaps: contentWidth = 3 * 2 + 2 * 2 = 10dp. In a 20dp
                // box startX = 5dp, so the centres sit at 6, 10 and 14dp.
                val pointSizePx = width.toPx()
                val spacePx = spaceSize.toPx()
                val contentWidth = pointSizePx * pointCount + spacePx * (pointCount - 1)
                val startX = (size.width - contentWidth) / 2
                onDrawBehind {
                    repeat(pointCount) { index ->
                        drawCircle(
                            color = if (index == counter.intValue) firstPointColor else otherPointColor,
                            radius = pointSizePx / 2,
                            center = Offset(
                                startX + index * (pointSizePx + spacePx) + pointSizePx / 2,
                                size.height / 2
                            )
                        )
                    }
                }
            },
    )
}

@Composable
fun MineDemandEmptyWidget(
    modifier: Modifier = Modifier,
    navController: NavController
) {
    Row(
        modifier = modifier
            .height(22.dp)
            .background(
                color = AppColors.TextMessageBgBlack,
                shape = CircleShape
            )
            .clip(CircleShape)
            .clickableWithoutDoubleClick {
                navController.navigateWithDefaultDelay(
                    TaskPublisherRoute(
                        taraTaskType = TaraTaskType.CREATE.value,
                        taskPublishPlatform = TaraTaskPublishPlatform.MY_PROFILE.value
                    )
                )
            }
            .padding(start = 8.dp, end = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_common_add_bold),
            contentDescription = null,
            modifier = Modifier.Companion.size(12.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.Companion.width(4.dp))
        // weight(1f, false) lets the label shrink inside the row instead of pushing the pill wider
        // than its parent.
        AutoSizeText(
            stringResource(R.string.user_tara_demand_empty_with_you),
            Modifier.Companion.weight(1f, false),
            TextStyle(
                color = AppColors.BubbleWhite,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp
            ),
            demandFontSize,
            Alignment.CenterStart
        )
    }
}

@Composable
fun DefaultCoverActionButton(
    onClick: () -> Unit,
    defaultCoverHintContentDescription: String? = null,
    changeCoverEntryContentDescription: String? = null,
) {
    Row(
        modifier = Modifier
            .height(22.dp)
            .background(
                color = AppColors.TextMessageBgBlack,
                shape = CircleShape
            )
            .clip(CircleShape)
            .optionalContentDescription(changeCoverEntryContentDescription)
            .clickableWithoutDoubleClick(onClick = onClick)
            .padding(start = 8.dp, end = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_profile_change_cover),
            contentDescription = null,
            modifier = Modifier.Companion.size(12.dp),
            tint = AppColors.BubbleWhite
        )
        Spacer(modifier = Modifier.Companion.width(4.dp))
        Text(
            text = stringResource(R.string.my_profile_change_cover),
            modifier = Modifier.optionalContentDescription(defaultCoverHintContentDescription),
            color = AppColors.BubbleWhite,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun UserInfoWidget(
    modifier: Modifier = Modifier,
    navController: NavController,
    backgroundUrl: String?,
    nickName: String,
    avatarUrl: String,
    gender: Int = GENDER_MALE,
    demand: String? = null,
    userDemandPresentation: ProfilePresentation = ProfilePresentation.Loading,
    canEdit: Boolean = false,
    showDefaultCoverAction: Boolean = false,
    defaultCoverHintContentDescription: String? = null,
    changeCoverEntryContentDescription: String? = null,
    taraColorList: List<String>? = null,
    gradientColor: Color = AppColors.TabContainerBackground,
    onBackgroundClick: () -> Unit = {},
    onDefaultCoverActionClick: () -> Unit = onBackgroundClick,
    onUserNameClick: () -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onDemandClick: (Boolean, UserDemand) -> Unit = { _, _ -> },
    onDemandMoreClick: (Boolean, UserDemand) -> Unit = { _, _ -> },
    onLongPress: () -> Unit = {},
    contentDescription: String? = null,
    nickNameContentDescription: String? = null,
    avatarContentDescription: String? = null,
    demandContentDescription: String? = null,
    ipLocation: String? = null,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The cover is decoded at screen width by width / 1.52. For example, 360dp gives about
    // 236.84dp, which at density 3 is 1080 x 711px (710.53 rounded).
    val screenWidth = configuration.screenWidthDp.dp
    val targetHeight = screenWidth / 1.52f
    val widthPx = with(density) { screenWidth.roundToPx() }
    val heightPx = with(density) { targetHeight.roundToPx() }

    // Keyed on the pixel size as well as the URL, so a change in screen width, such as rotation,
    // builds a new request.
    val request = remember(context, backgroundUrl, widthPx, heightPx) {
        ImageRequest.Builder(context)
            .data(backgroundUrl)
            .memoryCacheKey(backgroundUrl ?: "")
            .size(widthPx, heightPx)
            .scale(Scale.FILL)
            .allowHardware(true)
            .crossfade(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    }

    // A constant white-to-60%-white gradient for the nickname, so it is remembered with no keys.
    val titleTextStyle = remember {
        TextStyle(
            brush = Brush.verticalGradient(
                listOf(Color.White, Color.White.copy(alpha = 0.6f))
            )
        )
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1.52f)
            .optionalContentDescription(contentDescription),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The cover fills the whole box and takes tap and long press; the layers drawn on top have
        // no click handlers of their own.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .combinedClickableWithoutDoubleClick(
                    onClick = onBackgroundClick,
                    onLongClick = onLongPress
                ),
            contentScale = ContentScale.Crop
        )

        // Editors get a 20% tint over the cover, drawn beneath the gradient layer and the text.
        if (canEdit) {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .aspectRatio(1.52f)
                    .background(
                        color = AppColors.TabContainerBackground.copy(
                            alpha = 0.2f
                        )
                    )
            )
        }

        // Fades from transparent at the top to gradientColor at the bottom, under the nickname
        // row.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .userInfoCoverGradientOverlay(gradientColor)
        )

        // Sits at the bottom of the box through the BottomCenter alignment, 18dp above the edge.
        Row(
            modifier = Modifier
                .padding(horizontal = USER_INFO_HORIZONTAL_PADDING)
                .padding(bottom = 18.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                val nickNameText = nickName
                Text(
                    text = nickNameText,
                    modifier = Modifier
                        .optionalContentDescription(nickNameContentDescription)
                        .combinedClickableWithoutDoubleClick(
                            onClick = onUserNameClick,
                            onLongClick = onLongPress
                        ),
                    style = titleTextStyle,
                    fontSize = 28.sp,
                    lineHeight = 32.sp,
                    fontWeight = FontWeight.Black
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The weight is applied only when the cover button is shown, so the demand can
                    // shrink and leave the button room; otherwise it keeps its natural width.
                    UserDemandWidget(
                        modifier = (if (showDefaultCoverAction) Modifier.weight(1f, false) else Modifier)
                            .optionalContentDescription(demandContentDescription),
                        navController = navController,
                        canEdit = canEdit,
                        demand = demand,
                        userDemandPresentation = userDemandPresentation,
                        gender = gender,
                        onDemandClick = onDemandClick,
                        taraUiColors = taraColorList,
                        onDemandMoreClick = onDemandMoreClick,
                        onLongPress = onLongPress
                    )
                    if (showDefaultCoverAction) {
                        DefaultCoverActionButton(
                            onClick = onDefaultCoverActionClick,
                            defaultCoverHintContentDescription = defaultCoverHintContentDescription,
                            changeCoverEntryContentDescription = changeCoverEntryContentDescription
                        )
                    }
                }

                IpLocationLabel(
                    ipLocation,
                    // Swallows taps so they don't fall through to the cover image.
                    Modifier.pointerInput(Unit) {
                        detectTapGestures(onTap = {})
                    }
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // A 64dp clickable ring around a 54dp image; hardware bitmaps are turned off for this
            // avatar.
            UserAvatarWidget(
                modifier = Modifier
                    .size(64.dp)
                    .optionalContentDescription(avatarContentDescription)
                    .combinedClickableWithoutDoubleClick(
                        onClick = onAvatarClick,
                        onLongClick = onLongPress
                    ),
                borderWidth = 3.dp,
                avatarSize = 54.dp,
                avatarModifier = Modifier.size(54.dp),
                taraColorList = taraColorList,
                avatarUrl = avatarUrl,
                allowHardware = false,
            )
        }
    }
}

/**
 * Draws a dashed line of 3dp dashes and 2dp gaps after the content, centred half a stroke above
 * the bottom so none of it spills outside the bounds.
 */
private fun Modifier.userDemandDashedUnderline(color: Color): Modifier = drawWithCache {
    val strokeWidth = 1.dp.toPx()
    val dashEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 2.dp.toPx()))
    onDrawWithContent {
        drawContent()
        val y = size.height - strokeWidth / 2
        drawLine(
            color = color,
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = strokeWidth,
            pathEffect = dashEffect
        )
    }
}

/**
 * The brush is built in the cache block and reused until the size or colour changes; it spans the
 * full height and is drawn behind the content.
 */
private fun Modifier.userInfoCoverGradientOverlay(gradientColor: Color): Modifier = drawWithCache {
    val brush = Brush.verticalGradient(listOf(Color.Transparent, gradientColor))
    onDrawBehind {
        drawRect(brush)
    }
}

/**
 * A null description returns the receiver unchanged, so nothing is added to semantics; any other
 * value is set as the node's contentDescription.
 */
private fun Modifier.optionalContentDescription(contentDescription: String?): Modifier {
    return contentDescription?.let { semantics { this.contentDescription = it } } ?: this
}
