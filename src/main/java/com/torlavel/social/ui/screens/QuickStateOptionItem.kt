/*
 * Implements lazy-list item content as a class that takes the item scope and an index, so one
 * instance can be passed where an items lambda is expected. It reads the state at that index and
 * loads that state's emoji at exactly the pixel size it is shown. It then draws a fixed 76 by
 * 106dp card, and a tap on the card hands that state to onStateSelected. A 7dp gap after the card
 * spaces the cards in the row.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorderWithDefaults
import app.social.model.MomentState
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Draws one status card by index. dirty is held but never read.
 */
class QuickStateOptionItem(
	private val emojiStates: List<MomentState>,
	private val onStateSelected: (MomentState) -> Unit,
	private val dirty: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
	/**
	 * Only the index is read; it selects the state that the card shows and that a tap passes back.
	 */
	@Composable
	override operator fun invoke(
		scope: LazyItemScope,
		index: Int,
	) {
		// The index must be valid for emojiStates, otherwise this throws.
		val state = emojiStates[index]
		// The context builds the image request and is also one of the keys of its remember.
		val context = LocalContext.current
		// 32dp turned into pixels, for example 96px at density 3, so the image loads at the size
		// it is shown.
		val emojiSizePx = LocalDensity.current.run { 32.dp.roundToPx() }
		// The request is rebuilt only when the URL, pixel size or context changes, which avoids a
		// new load on every recomposition.
		val emojiRequest =
			remember(
				state.emojiUrl,
				emojiSizePx,
				context,
			) { ImageRequest.Builder(context).data(state.emojiUrl).size(emojiSizePx, emojiSizePx).build() }
		// The horizontal padding keeps the one-line description off the card edges.
		Column(
			modifier = Modifier.size(76.dp, 106.dp).clip(RoundedCornerShape(12.dp))
				.background(AppColors.stateCardBackground)
				.semantics(properties = SelectStatusSemantics)
				.clickableWithoutDoubleClick { onStateSelected(state) }.padding(horizontal = 8.dp),
			Arrangement.Center,
			Alignment.CenterHorizontally,
		) {
			// Null description, since the card semantics and the text label already cover this
			// image.
			Image(
				painter = rememberAsyncImagePainter(emojiRequest),
				contentDescription = null,
				modifier = Modifier.size(32.dp),
			)
			// A 4dp gap between the 32dp emoji and the label.
			Spacer(modifier = Modifier.height(4.dp))
			// Limited to one line with an ellipsis, so long descriptions cannot grow the fixed
			// 106dp card height.
			Text(
				text = state.desc,
				color = AppColors.textSecondary,
				fontSize = 12.sp,
				fontWeight = FontWeight.Normal,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
			)
			// A 12dp gap between the label and the mark below it. The Column centres its children,
			// so any height the fixed card leaves over is split above and below the whole stack.
			Spacer(modifier = Modifier.height(12.dp))
			// An 18dp box with no content; its look comes only from glowingBorderWithDefaults.
			// Both gradient colours are white, so the glow stays a single colour along the whole
			// border.
			Box(
				modifier =
					Modifier.size(18.dp).glowingBorderWithDefaults(
						colors = listOf(Color.White, Color.White),
						borderWidth = 10.dp,
						glowRadius = 3.dp,
						direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
						glowing = true,
						cornerRadius = 20.dp,
						glowRadiusWidth = 5.dp,
					),
			)
		}
		// The gap sits outside the clickable card, as in WriteStateItem, so spacing matches across
		// the row.
		Spacer(modifier = Modifier.width(7.dp))
	}
}
