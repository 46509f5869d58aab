/*
 * Renders one full-height demand feed card in three stacked parts. The top panel shows the demand
 * owner's blurred avatar, tinted by the owner agent's color, with the owner line, avatar, demand
 * title, collapsible description and image thumbnails. The middle panel has a fixed height and
 * scrolls; it shows my agent's recommendation and a tappable draft-message box. The bottom row
 * holds the skip and send buttons. Every action goes to caller-supplied callbacks, and the only
 * state held here is whether the description is expanded. `isTextSending` gates every tap target,
 * and internal builds add accessibility descriptions when profile data matches stored fixture
 * values.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestMyProfileFixtureStore
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.screens.profile.widget.getGenderByGender
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.BackgroundImageScale
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.coloredShadow
import com.torlavel.social.utils.parseTaraRichText
import com.torlavel.social.utils.rememberCompatibleBackgroundBlur
import app.social.model.AgentConfig
import app.social.model.DemandFeedCard


@Composable
fun TaraNetDemandFeedCard(
    modifier: Modifier = Modifier,
    demandFeed: DemandFeedCard,
    isTextSending: Boolean,
    myAgentConfig: State<AgentConfig?>,
    onUserAvatarClick: () -> Unit,
    onImageClick: (initialIndex: Int, imageUrls: List<String>, videoUrls: List<String>) -> Unit,
    onToChatClick: () -> Unit,
    onSkipClick: () -> Unit,
    onSendClick: () -> Unit,
) {
    val ownerProfile = demandFeed.ownerProfile
    val ownerAgent = demandFeed.ownerAgent
    val context = LocalContext.current
    val isInternalBuild = AnalyticsSchema.isInternalBuild()
    val ownerDemand = demandFeed.demand
    // Keyed by `cardId`, so the owner color is parsed once per card. A later change to the agent's
    // color under the same card id is not picked up here. When the agent has no UI color,
    // `orEmpty()` hands an empty string to `parseColor`, and the result is whatever that helper
    // returns.
    val ownerSkillColor = remember(demandFeed.cardId) {
        ColorHelper.parseColor(ownerAgent.color?.uiColor?.firstOrNull().orEmpty(), 0.7f, 0.8f)
    }
    val demandImages = ownerDemand.images

    val ownerHasImage = demandImages.isNotEmpty()
    // This flag survives configuration changes through `rememberSaveable`. It has no key, so it is
    // not reset when a different `demandFeed` is passed into the same composition slot. Toggling
    // it hides the header, avatar and thumbnails so the description can take the whole top panel.
    var isShowAllDesc by rememberSaveable { mutableStateOf(false) }
    // `isBlank` treats a whitespace-only draft as empty. This one flag hides the draft text and
    // disables the send button.
    val isDraftMessageEmpty = demandFeed.draftMessage.isBlank()

    val myTaraSkillColorSource = myAgentConfig.value?.color?.uiColor?.firstOrNull()
    // Keyed by the raw color string rather than the card, so my color is reparsed only when my
    // agent's configured color changes.
    val mySkillColor = remember(myTaraSkillColorSource) {
        ColorHelper.parseColor(myTaraSkillColorSource.orEmpty(), 0.7f, 0.8f)
    }
    // Parsed again on every composition, unlike `ownerSkillColor`. The two differ only when the
    // owner agent's color changed after this card was first composed under the same `cardId`.
    val skillColor = ColorHelper.parseColor(ownerAgent.color?.uiColor?.firstOrNull().orEmpty(), 0.7f, 0.8f)
    val hasPeerAgentAvatar = !ownerProfile.avatarUrl.isNullOrBlank()
    val hasPeerAgentIcon = ownerAgent.avatarUrl.isNullOrBlank().not()
    // The label is set only in internal builds where the owner has both a profile avatar and an
    // agent avatar and both color values agree. Otherwise it stays null and the small agent icon
    // carries no content description.
    val peerProjectionDescription = if (
        isInternalBuild &&
        hasPeerAgentAvatar &&
        hasPeerAgentIcon &&
        ownerSkillColor == skillColor
    ) {
        "Tara help peer profile projection synchronized"
    } else {
        null
    }
    val myAgentAvatarUrl = myAgentConfig.value?.avatarUrl
    // Compares my agent's avatar and color with the expected values stored by the test fixture
    val isMyProfileSynchronized = run {
        // Without a stored fixture the check ends here and no preferences are read.
        if (!AiTestMyProfileFixtureStore.hasMyProfileFixture(context)) {
            return@run false
        }
        // Blank expected values become null, so a fixture missing either key never counts as
        // synchronized. Both comparisons are exact string equality. For example, a null avatar on
        // my agent fails against any stored URL.
        val prefs = AiTestMyProfileFixtureStore.fixturePreferences(context)
        val iconUrl = prefs.getString("expected_agent_avatar_url", null)
            ?.takeIf { it.isNotBlank() }
        val uiColor = prefs.getString("expected_tara_ui_color", null)
            ?.takeIf { it.isNotBlank() }
        iconUrl != null &&
            uiColor != null &&
            myAgentAvatarUrl == iconUrl &&
            myTaraSkillColorSource == uiColor
    }
    // Like the peer label, this one only appears when the build check and the fixture comparison
    // both pass.
    val myProjectionDescription = if (isInternalBuild && isMyProfileSynchronized) {
        "Tara help my profile projection synchronized"
    } else {
        null
    }
    // Filled into the owner line together with the nickname through a formatted string resource.
    val genderText = getGenderByGender(gender = ownerProfile.gender)
    val personTitle = stringResource(
        R.string.tara_demand_detail_card_user_title,
        ownerProfile.nickName,
        genderText
    )
    // The owner's avatar URL is the source for the blurred backdrop. The returned model and
    // `composeBlurRadius` are both used by the image at the back of the top panel.
    val bgId = ownerProfile.avatarUrl
    val backgroundBlur = rememberCompatibleBackgroundBlur(
        data = bgId,
        blurRadius = 35.dp,
        scale = BackgroundImageScale.CROP,
    )
    // `BoxWithConstraints` is used so the card's full `maxHeight` is known; the middle panel takes
    // one third of it.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .semantics(mergeDescendants = false) {}
            .clip(RoundedCornerShape(32.dp))
            .background(AppColors.dialogBackground),
    ) {
        // Copied out under the labelled receiver so the inner `Column` scopes cannot shadow it.
        val maxHeight = this@BoxWithConstraints.maxHeight
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // `weight(1f)` gives the top panel all the height left after the fixed-height middle
            // panel, the spacers and the button row. For example, with a 600dp card the middle
            // panel gets 200dp and this panel absorbs the rest.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(32.dp))
                    .coloredShadow(
                        colors = listOf(
                            ownerSkillColor.copy(alpha = 0.2f),
                            ownerSkillColor.copy(alpha = 0.2f)
                        ),
                        cornerRadius = 32.dp,
                        offsetY = 0.dp,
                        enabled = true,
                        spread = 2.dp,
                        blurRadius = 5.dp,
                    )
            ) {
                // Bottom layer of three, drawn in order: blurred avatar, then color gradient, then
                // dark scrim. Later siblings paint over earlier ones.
                AsyncImage(
                    model = backgroundBlur.model,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(backgroundBlur.composeBlurRadius),
                    contentScale = ContentScale.Crop
                )

                // A vertical gradient from a lighter to a darker HSL variant of the owner color,
                // both at half alpha. It tints the blurred image toward the owner's color.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    ColorHelper.adjustHsl(ownerSkillColor, lPct = 0.8f).copy(alpha = 0.5f),
                                    ColorHelper.adjustHsl(ownerSkillColor, lPct = 0.4f).copy(alpha = 0.5f)
                                )
                            )
                        )
                )

                // A half-opaque black scrim drawn last, over the image and gradient, to dim
                // everything beneath the text.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Color.Black.copy(alpha = 0.5f),
                        )
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 24.dp, end = 24.dp, top = 20.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When collapsed, the content runs: header row, weighted spacer, avatar,
                    // title, description, thumbnails, weighted spacer. The two equal weights
                    // centre the avatar-to-thumbnails block in the space below the header.
                    if (!isShowAllDesc) {
                        Row(
                            modifier = Modifier.semantics(mergeDescendants = false) {},
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {

                            // The 15dp icon uses the default agent drawable both while loading and
                            // when the URL fails. The peer projection label computed above is
                            // attached to it.
                            AsyncImage(
                                model = ownerAgent.avatarUrl,
                                contentDescription = peerProjectionDescription,
                                modifier = Modifier
                                    .size(15.dp)
                                    .clip(CircleShape),
                                placeholder = painterResource(R.drawable.ic_tara_default_avatar),
                                error = painterResource(R.drawable.ic_tara_default_avatar),
                                contentScale = ContentScale.Crop
                            )

                            Spacer(modifier = Modifier.width(6.dp))

                            Text(
                                text = personTitle,
                                style = TextStyle(
                                    color = ownerSkillColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                ),
                            )
                        }
                        // Shares the free height equally with the trailing weighted spacer that is
                        // added only while collapsed.
                        Spacer(modifier = Modifier.weight(1f))
                        // Tapping the owner's avatar reports `onUserAvatarClick`. The click
                        // modifier receives `!isTextSending`, the same flag that disables the skip
                        // button.
                        AsyncImage(
                            model = ownerProfile.avatarUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .size(54.dp)
                                .clip(CircleShape)
                                .semantics(mergeDescendants = false) {}
                                .clickableWithoutDoubleClick(!isTextSending) {
                                    onUserAvatarClick()
                                },
                            placeholder = painterResource(R.drawable.ic_default_user_avatar),
                            error = painterResource(R.drawable.ic_default_user_avatar),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // The title draws in the card's light text color at 26sp and is shortened by
                    // `TaraNetDemandTitleText` to fit the width.
                    TaraNetDemandTitleText(
                        text = ownerDemand.demand,
                        style = TextStyle(
                            color = AppColors.bubbleWhite,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 32.sp,
                        ),
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    // The callback flips the card-level flag, so the expanded state lives here and
                    // not in the widget. `hasImages` shrinks the collapsed description from three
                    // lines to two.
                    TaraNetDemandDescWidget(
                        text = ownerDemand.desc,
                        isTextSending = isTextSending,
                        hasImages = ownerHasImage,
                        isDescExpanded = isShowAllDesc,
                        onExpandDesc = {
                            isShowAllDesc = !isShowAllDesc
                        }
                    )

                    // Thumbnails appear only while collapsed and only when the demand has at least
                    // one image.
                    if (ownerHasImage && !isShowAllDesc) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(54.dp),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Draws one 54dp thumbnail per image, 8dp apart, in a row that does
                            // not scroll.
                            ownerDemand.images.forEachIndexed { index, image ->
                                AsyncImage(
                                    model = image.thumbUrl,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(54.dp)
                                        .clip(RoundedCornerShape(8.dp))
                                        .semantics(mergeDescendants = false) {}
                                        .clickableWithoutDoubleClick(!isTextSending) {
                                            // Passes the tapped position and the whole thumbnail
                                            // URL list, with an empty video list. Tapping the
                                            // third image therefore sends index 2 with every thumb
                                            // URL.
                                            onImageClick(
                                                index,
                                                ownerDemand.images.map { it.thumbUrl },
                                                listOf(),
                                            )
                                        },
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }

                    // No trailing spacer while expanded, so the description widget's
                    // `fillMaxHeight` can take the remaining space.
                    if (!isShowAllDesc)
                        Spacer(modifier = Modifier.weight(1f))
                }
            }

            // Gap between the top panel and the fixed-height middle panel.
            Spacer(modifier = Modifier.height(12.dp))
            // The height is fixed at a third of the card and the content scrolls inside it.
            // `verticalScroll` comes before `padding`, so the padding scrolls together with the
            // content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(maxHeight / 3)
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics(mergeDescendants = false) {},
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {

                    // `myAgentConfig.value` is read during composition, so a change to my agent
                    // config recomposes this card.
                    AsyncImage(
                        model = myAgentConfig.value?.avatarUrl,
                        contentDescription = myProjectionDescription,
                        modifier = Modifier
                            .size(14.dp)
                            .clip(CircleShape),
                        placeholder = painterResource(R.drawable.ic_tara_default_avatar),
                        error = painterResource(R.drawable.ic_tara_default_avatar),
                        contentScale = ContentScale.Crop
                    )

                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = stringResource(R.string.tara_net_feed_my_agent_tip),
                        style = TextStyle(
                            color = Color(0x80FFFFFF),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
                // The recommendation is shown only when my agent has a UI color string. That color
                // is passed to `parseTaraRichText` along with `Color.Transparent`.
                if (!myTaraSkillColorSource.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = demandFeed.recContent.parseTaraRichText(mySkillColor, Color.Transparent),
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = AppColors.bubbleWhite,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 24.sp,
                        ),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                }
                // A caption naming the owner, shown above the draft box.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_moment_chat),
                        contentDescription = null,
                        modifier = Modifier
                            .size(14.dp),
                        tint = Color(0x99FFFFFF)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = stringResource(
                            R.string.tara_net_feed_send_message_to_target_user_tara,
                            ownerProfile.nickName
                        ),
                        style = TextStyle(
                            color = Color(0x80FFFFFF),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))
                // The whole box opens chat and is tappable even with no draft, because
                // `defaultMinSize` keeps it at least 68dp tall. The clip comes before the click so
                // the touch area is rounded, while the border, background and padding follow it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 68.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .semantics(mergeDescendants = false) {}
                        .clickableWithoutDoubleClick(!isTextSending) {
                            onToChatClick()
                        }
                        .border(1.dp, AppColors.placeHolderBackground, RoundedCornerShape(16.dp))
                        .background(Color(0x0AFFFFFF), RoundedCornerShape(16.dp))
                        .padding(12.dp)
                ) {
                    // With a blank draft the box stays empty and shows only its border.
                    if (!isDraftMessageEmpty) {
                        Text(
                            text = stringResource(
                                R.string.tara_net_feed_send_message_to_target_user_tara_content,
                                demandFeed.draftMessage
                            ),
                            style = TextStyle(
                                color = AppColors.bubbleWhite,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Start
                            )
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Both buttons use `weight(1f)`, so they split the row's width equally around the 12dp
            // spacer.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Skip is disabled while a message is sending.
                TaraMiddleButton(
                    modifier = Modifier
                        .weight(1f)
                        .semantics(mergeDescendants = false) {},
                    type = AppButtonType.SECONDARY,
                    text = stringResource(R.string.tara_net_feed_skip),
                    enabled = !isTextSending,
                    onClick = { onSkipClick() },
                )

                Spacer(modifier = Modifier.width(12.dp))

                // Send is enabled by the draft alone. While sending, `isLoading` shows progress
                // instead of removing `enabled`.
                TaraMiddleButton(
                    modifier = Modifier
                        .weight(1f)
                        .semantics(mergeDescendants = false) {
                            // Marks the node disabled for accessibility under the same condition
                            // that disables the button.
                            if (isDraftMessageEmpty) disabled()
                        },
                    text = stringResource(R.string.common_send),
                    leftDrawable = R.drawable.ic_tara_net_message_send,
                    enabled = !isDraftMessageEmpty,
                    isLoading = isTextSending,
                    onClick = { onSendClick() }
                )
            }
        }
    }
}

/**
 * 描述简介 widget
 */
@Composable
internal fun TaraNetDemandDescWidget(
    text: String,
    isTextSending: Boolean,
    hasImages: Boolean,
    isDescExpanded: Boolean,
    onExpandDesc: () -> Unit
) {
    // Two lines when thumbnails follow, so the row of images still fits in the collapsed top
    // panel. Otherwise three.
    val collapseLines = if (hasImages) 2 else 3
    // Handed to `DescWidgetContent`, which measures the description against the constraints of the
    // box below.
    val textMeasurer = rememberTextMeasurer()
    // The toggle label follows the expanded flag passed in by the caller.
    val expandButtonText = if (isDescExpanded) {
        stringResource(R.string.common_text_pack_up)
    } else {
        stringResource(R.string.common_text_show_all)
    }
    // Built once with no key. Every value is a literal or the file-level `descLineHeight`, so
    // nothing here changes between compositions.
    val descStyle = remember {
        TextStyle(
            color = Color(0xCCFFFFFF),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Justify,
            fontFamily = AppFonts.puhuiFont,
            letterSpacing = 0.5.sp,
            lineBreak = LineBreak.Paragraph.copy(
                strictness = LineBreak.Strictness.Loose,
                wordBreak = LineBreak.WordBreak.Phrase,
            ),
            lineHeight = descLineHeight,
        )
    }

    // The same line height in dp, for the current density and font scale, passed as
    // `singleTextHeight` so the content can size by line count. At font scale 1 it is 24dp.
    val descLineHeightDp = with(LocalDensity.current) { descLineHeight.toDp() }
    // Expanded takes all the height the parent offers; collapsed wraps to the measured text.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isDescExpanded)
                    Modifier.fillMaxHeight()
                else
                    Modifier.wrapContentHeight()
            )
    ) {
        // `DescWidgetContent` returns a function that is invoked right away with this
        // `BoxWithConstraints` scope, giving it access to the measured constraints.
        DescWidgetContent(
            desc = text,
            textStyle = descStyle,
            textMeasurer = textMeasurer,
            isShowAll = isDescExpanded,
            moreText = expandButtonText,
            maxLines = collapseLines,
            singleTextHeight = descLineHeightDp,
            isTextSending = isTextSending,
            onStatusClick = onExpandDesc,
        )(this)
    }
}

/**
 * Demand title text, measured against the available width and shortened with an ellipsis.
 */
@Composable
internal fun TaraNetDemandTitleText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    val textMeasurer = rememberTextMeasurer()
    // The ellipsis comes from string resources, so it is localized rather than hard-coded.
    val ellipsis = stringResource(R.string.common_ellipsis)
    // Runs `TaraNetDemandTitleTextContent` inside a scope that knows the full available width,
    // which is needed to measure where the title must be cut.
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        TaraNetDemandTitleTextContent(
            text = text,
            style = style,
            textMeasurer = textMeasurer,
            ellipsis = ellipsis,
        )
    }
}

private val initialIndex = 0
/**
 * Used both in the description `TextStyle` and in the dp conversion, so the style and the
 * line-based sizing stay in step when it changes.
 */
private val descLineHeight = 24.sp
