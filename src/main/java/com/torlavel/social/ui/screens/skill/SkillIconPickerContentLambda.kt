/*
 * Builds the body of a lazy grid that offers icons grouped by category, emitting one full-width
 * header item followed by one cell per icon for each category. Icons load asynchronously from
 * their URLs, and a tap hands that icon's URL to the selection callback. As a function of
 * LazyGridScope, the object can be passed wherever grid content is expected.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import app.social.model.SkillIconCategory

/**
 * Display order follows the order of categories and of each category's icons.
 */
internal class SkillIconPickerContentLambda(
    private val categories: List<SkillIconCategory>,
    private val onIconSelected: (String) -> Unit,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        // The index only removes top padding from the first header so the grid starts flush; later
        // headers get 8dp above them.
        categories.forEachIndexed { index, category ->
            // Category header takes the whole grid row
            scope.item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = category.category,
                    modifier = Modifier.padding(
                        top = if (index == 0) 0.dp else 8.dp,
                        bottom = 8.dp,
                    ),
                    color = AppColors.textSecondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Each icon fills one cell, and its URL serves as both image source and selected
            // value.
            scope.items(category.icons) { icon ->
                AsyncImage(
                    model = icon.iconUrl,
                    contentDescription = icon.iconName,
                    modifier = Modifier
                        .size(24.dp)
                        .clickableWithoutDoubleClickNoIndication(onClick = { onIconSelected(icon.iconUrl) }),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
