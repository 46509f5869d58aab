/*
 * Draws the decoration around a search input: a 44dp row with a translucent rounded background, a
 * 20dp search icon, a 12dp gap, then a box that stacks an optional placeholder under the caller's
 * editable field. The only state it reads is the input text from uiState, which decides whether
 * the placeholder shows.
 */
package com.torlavel.social.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.viewmodel.search.SearchTaraUiState

/**
 * Decoration of the search input: a search icon, and a placeholder text while the input is empty.
 */
@Composable
internal fun SearchTaraResultRow(
    uiState: State<SearchTaraUiState>,
    innerTextField: @Composable () -> Unit
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .height(44.dp)
        .background(Color(0x14FFFFFF), RoundedCornerShape(12.dp))
        .padding(horizontal = 16.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_search_tara_num),
        contentDescription = "search tara number",
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(12.dp))
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Reading uiState.value here makes this recompose when the input changes, so the
        // placeholder disappears after the first typed character and comes back once the text is
        // cleared to empty.
        if(uiState.value.inputTextFieldValue.text.isEmpty()) {
            Text(
                text = stringResource(id = R.string.search_tara_num),
                color = TextTertiary,
                fontSize = 16.sp,
                lineHeight = 24.sp,
            )
        }
        // Called after the placeholder, so with TopStart alignment the field is drawn over it at
        // the same spot, and it stays in the layout even when the text is empty.
        innerTextField()
    }
}
