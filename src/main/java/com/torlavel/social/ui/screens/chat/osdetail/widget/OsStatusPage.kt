/*
 * Renders a vertical list of status entries with a fixed footer tip below them. OsStatusPage
 * passes each OsModel to OsStatusContentItem inside a LazyColumn and appends OsStatusFooter as a
 * last item. Each entry shows a header row with an image, a formatted time and the status name.
 * When the entry's os text is present, a rounded text card follows, styled by whether osType
 * equals OsType.Care.value; Care cards take their gradient from the shared taraColorList.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.android.cs_service.track.OsType
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingBorderWithDefaults
import app.social.model.OsModel

/**
 * Centered tip in the secondary text color with 16dp of space below it; the caller's modifier is
 * applied first, so any padding it carries sits outside this bottom padding.
 */
@Composable
internal fun OsStatusFooter(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.os_detail_footer_tip),
            color = AppColors.textSecondary,
            fontSize = 12.sp,
            fontFamily = FontFamily(
                Font(com.android.basiclib.R.font.pingfang)
            ),
        )
    }
}

/**
 * taraColorList is passed unchanged to every item but is only used by Care entries; it may be
 * null, and the null is handed on to resolveColors as is.
 */
@Composable
fun OsStatusPage(osStatusList: List<OsModel>, taraColorList: List<String>?) {
    // The 36dp gaps separate every item, footer included, and the 80dp bottom padding leaves that
    // much scrollable space after the last item.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 80.dp),
        verticalArrangement = Arrangement.spacedBy(36.dp)
    ) {
        // Items are keyed by osId, so each entry's remembered state, such as its image painter,
        // stays with the same status when the list reorders; two entries sharing an osId make
        // LazyColumn throw, because keys must be unique.
        itemsIndexed(
            items = osStatusList,
            key = { _, os: OsModel -> os.osId }
        ) { _, item ->
            OsStatusContentItem(item, osColorList = taraColorList)
        }

        // The footer is added only when at least one status exists, so an empty list renders
        // nothing at all, not even the tip.
        if (osStatusList.isNotEmpty()) {
            item {
                OsStatusFooter()
            }
        }
    }
}

/**
 * Builds one status entry; the modifier chosen first is applied only to the os text card, never to
 * the header row.
 */
@Composable
private fun OsStatusContentItem(osModel: OsModel, osColorList: List<String>?) {

    // Care statuses get a glowing gradient border, the others a plain translucent background
    val maskBorderImageModifier = if (osModel.osType == OsType.Care.value) {
        // The gradient colors are resolved with alpha 0.5f, and the fill beneath them is
        // Color(0x33000000), black at alpha 0x33 = 51/255, about 20%.
        val colors = resolveColors(osColorList, alpha = 0.5f);
        Modifier.glowingBorderWithDefaults(
            colors = colors,
            cornerRadius = 16.dp,
            borderWidth = 1.dp,
            direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
            glowing = true,
            glowRadius = 15.dp,
            glowRadiusWidth = 3.dp
        ).background(
            color = Color(0x33000000),
            shape = RoundedCornerShape(16.dp),
        )
    } else {
        // Non-Care cards get no border and a slightly darker fill: alpha 0x40 = 64/255, about 25%
        // black.
        Modifier
            .background(
                color = Color(0x40000000),
                shape = RoundedCornerShape(16.dp)
            )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image loads asynchronously from statusImgUrl and is cropped to a 36dp square
            // inside 3dp padding, so the image slot takes 42dp of the row.
            Image(
                painter = rememberAsyncImagePainter(
                    osModel.statusImgUrl
                ),
                contentDescription = "header",
                modifier = Modifier
                    .padding(3.dp)
                    .width(36.dp)
                    .height(36.dp),
                contentScale = ContentScale.Crop,
            )

            Spacer(modifier = Modifier.width(12.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // osTime is formatted by DateUtils.formatSecondsTimestamp and shown above the
                // status name in the smaller secondary style.
                Text(
                    text = DateUtils.formatSecondsTimestamp(osModel.osTime),
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                    fontFamily = FontFamily(
                        Font(com.android.basiclib.R.font.puhui_regular)
                    ),
                    color = AppColors.textSecondary,
                    fontWeight = FontWeight(400)
                )

                // The status name uses weight 700 at 17sp, which makes it heavier and larger than
                // the time line above it.
                Text(
                    text = osModel.statusName,
                    fontSize = 17.sp,
                    lineHeight = 24.sp,
                    fontFamily = FontFamily(Font(com.android.basiclib.R.font.puhui_regular)),
                    fontWeight = FontWeight(700),
                    color = AppColors.bubbleWhite,
                )
            }
        }

        // A null or empty os string skips both the 16dp spacer and the card, leaving the entry as
        // just the header row.
        osModel.os?.let { it ->
            if (it.isNotEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))

                // The outer box wraps its content and clips it to the same 16dp corner radius that
                // both background shapes use.
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // fillMaxSize fills the wrapped outer box, so the chosen background or border
                    // covers the whole padded text area.
                    Box(
                        modifier = maskBorderImageModifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 0xCCFFFFFF is white at alpha 204/255, about 80%; the 16dp padding sets
                        // the gap between the text and the card edge.
                        Text(
                            text = it,
                            fontSize = 17.sp,
                            fontFamily = FontFamily(Font(com.android.basiclib.R.font.puhui_regular)),
                            fontWeight = FontWeight(400),
                            color = Color(0xCCFFFFFF),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                }
            }
        }
    }
}
