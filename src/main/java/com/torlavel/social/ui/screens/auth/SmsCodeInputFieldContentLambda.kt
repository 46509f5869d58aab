/*
 * Draws a row of rounded cells that shows the entered code one character per cell, and layers the
 * text field's own inner content over that row. Its invoke takes the text field's inner content as
 * its argument, so an instance can be handed to a text field as its decoration. The constructor's
 * length and code decide how many cells appear and which ones hold a character.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.basiclib.R

/**
 * length alone sets the cell count. A shorter code leaves the trailing cells blank, and characters
 * past length are never shown. Example: length 6 with code "42" gives cells "4" and "2", then four
 * empty ones.
 */
internal class SmsCodeInputFieldContentLambda(
    private val length: Int,
    private val code: String,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // The 42 dp height matches the cell height, and TopStart puts both layers at the same
        // origin.
        Box(
            modifier =
                Modifier
                    .wrapContentWidth()
                    .height(height = 42.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // One visible cell per code digit; the real text field is layered on top
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // getOrNull yields null past the end of code, so each index beyond it becomes an
                // empty string instead of throwing.
                repeat(length) { index ->
                    val chars = code.getOrNull(index)?.toString() ?: ""
                    // Clipping before background keeps the faint white fill inside the 12 dp
                    // rounded corners. The border is drawn on top with the same radius.
                    Box(
                        modifier =
                            Modifier
                                .size(width = 42.dp, height = 42.dp)
                                .clip(shape = RoundedCornerShape(12.dp))
                                .background(color = Color(0x0DFFFFFF))
                                .border(
                                    width = 2.dp,
                                    color = Color(0x1AFFFFFF),
                                    shape = RoundedCornerShape(12.dp),
                                ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Positions without a character compose no Text, leaving just the empty
                        // cell.
                        if (chars.isNotEmpty()) {
                            // Turning includeFontPadding off drops the platform's extra font
                            // padding, so the digit's vertical placement follows the 38 sp line
                            // height.
                            Text(
                                text = chars,
                                style =
                                    TextStyle(
                                        color = Color.White,
                                        fontSize = 30.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily =
                                            FontFamily(
                                                Font(resId = R.font.din_pro_numbers_only)),
                                        lineHeight = 38.sp,
                                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                                    ),
                            )
                        }
                    }
                }
            }
            // Declared after the row, so the real field is drawn above the cells.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.CenterStart,
            ) {
                // This is the text field's own rendering, and it must be called exactly once for
                // the field to show and accept input.
                innerTextField()
            }
        }
    }
}
