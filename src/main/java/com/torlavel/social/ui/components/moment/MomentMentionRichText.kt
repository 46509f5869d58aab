/*
 * Turns a string containing mention tokens into an AnnotatedString for display. parseSegments
 * splits the input. Plain segments are appended unchanged, while token segments are appended as
 * their display text, colored with mentionPrimary. Type 5 tokens with a non-blank id become
 * clickable links that report the id through onUserClick. Other tokens are only colored.
 * MOMENT_MENTION_BODY_TYPOGRAPHY is the body style used alongside this text.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.RichTextSegment
import com.torlavel.social.utils.parseSegments

val MOMENT_MENTION_BODY_TYPOGRAPHY =
    TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AppFonts.puhuiFont,
        lineHeight = 22.sp
    )

/**
 * @User 富文本
 */
fun String.parseMomentMentionRichText(
    mentionPrimary: Color,
    onUserClick: (String) -> Unit
): AnnotatedString {
    return buildAnnotatedString {
        parseSegments(this@parseMomentMentionRichText).forEach { segment ->
            when (segment) {
                is RichTextSegment.PlainSegment -> append(segment.text)
                is RichTextSegment.TokenSegment -> {
                    // start and end bracket the appended display text, so the link or color covers
                    // exactly it; with 4 chars already built and "@Ann" appended, the range is 4
                    // to 8.
                    val start = length
                    append(segment.displayText)
                    val end = length
                    if (segment.type == 5 && segment.id.isNotBlank()) {
                        addLink(
                            url = LinkAnnotation.Url(
                                url = "tara://user/${segment.id}",
                                styles = TextLinkStyles(
                                    style = SpanStyle(color = mentionPrimary)
                                ),
                                linkInteractionListener = {
                                    onUserClick(segment.id)
                                }
                            ),
                            start = start,
                            end = end
                        )
                    } else {
                        // Tokens of another type, or with a blank id, are colored but not
                        // clickable.
                        addStyle(
                            style = SpanStyle(color = mentionPrimary),
                            start = start,
                            end = end
                        )
                    }
                    // 若标记后无分隔符，补一个空格
                    if (!segment.hasStoredSeparator) {
                        // The space is appended after end is taken, so it stays outside the
                        // colored or linked range.
                        append(" ")
                    }
                }
                else -> {}
            }
        }
    }
}
