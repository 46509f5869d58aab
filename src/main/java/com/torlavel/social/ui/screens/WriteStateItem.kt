/*
 * Renders the write-status entry as a lazy list item: a 76 by 106 dp rounded tile with an icon
 * above a label, then a 7 dp gap. Taps go through clickableWithoutDoubleClick to
 * onWriteStateClick. WriteStateSemantics gives the whole tile one accessibility description.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClick
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape

class WriteStateItem(
	private val onWriteStateClick: () -> Unit,
	private val dirty: Int,
) : @Composable (LazyItemScope) -> Unit {
	@Composable
	override operator fun invoke(
		scope: LazyItemScope,
	) {
		// The background is applied after clip, so it is painted only inside the 12 dp rounded
		// shape. The semantics are set on the Column, so the tile is described as a single
		// element.
		Column(
			modifier = Modifier.size(76.dp, 106.dp).clip(RoundedCornerShape(12.dp))
				.background(AppColors.stateCardBackground)
				.semantics(properties = WriteStateSemantics).clickableWithoutDoubleClick { onWriteStateClick() },
			Arrangement.Center,
			Alignment.CenterHorizontally,
		) {
			// The icon has no description of its own because the tile's semantics already name the
			// action.
			Icon(
				modifier = Modifier.size(32.dp),
				painter = painterResource(R.drawable.ic_write_state),
				contentDescription = null,
			)
			Spacer(Modifier.height(8.dp))
			// With a fixed 20 dp label height, the stack is 32 + 8 + 20 = 60 dp tall.
			// Arrangement.Center then leaves 23 dp above and below it in the 106 dp tile.
			Text(
				text = stringResource(R.string.update_status_edit_status),
				modifier = Modifier.height(20.dp),
				color = AppColors.textSecondary,
				fontSize = 14.sp,
				fontWeight = FontWeight.Normal,
			)
		}
		// This Spacer is outside the Column, so it adds 7 dp after the tile in the layout that
		// hosts the item.
		Spacer(modifier = Modifier.width(7.dp))
	}
}
