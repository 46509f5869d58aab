/*
 * Turns raw rich text into the string the UI shows, plus index ranges for tappable actions and for
 * styles. buildProjection walks the segments from parseSegments in order and appends each one to a
 * single buffer, so every range is an offset into the final visibleText. Plain segments keep their
 * text and get H5 link ranges from the supplied finder. Token segments add their display text and
 * a style range, plus an OpenUser action when the type is 5 and the id is not blank.
 * toConversationVisibleText runs the same walk without link detection.
 */
package com.torlavel.social.model.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection.ConversationAction
import com.torlavel.social.model.conversation.ConversationTextProjection.RichTextStyle
import com.torlavel.social.model.conversation.ConversationTextProjection.Range as TextRange2
import com.torlavel.social.utils.RichTextSegment
import com.torlavel.social.utils.parseSegments

/**
 * 取富文本在界面上的可见文字
 */
fun String.toConversationVisibleText(): String{
    // A finder that returns no links skips link ranges, but the token text and added spaces come
    // out the same as in the full projection.
    return buildProjection(this) { emptyList() }.visibleText
}

/**
 * 把原始富文本拆成可见文字及其动作、样式区间
 */
fun buildProjection(
    rawText: String,
    findH5Links: (String) -> List<ConversationTextLinkMatch>,
): ConversationTextProjection {
    val visibleText = StringBuilder()
    val actions = mutableListOf<TextRange2<ConversationAction>>()
    val styles = mutableListOf<TextRange2<RichTextStyle>>()

    rawText.parseSegments().forEach { segment ->
        when (segment) {
            is RichTextSegment.PlainSegment -> {
                val segmentText = segment.text
                // Link offsets are relative to the segment, so the buffer length before appending
                // is the shift that turns them into absolute positions.
                val segmentStart = visibleText.length
                visibleText.append(segmentText)
                // A finder that throws counts as finding no links, so one bad segment cannot abort
                // the whole projection.
                val links = runCatching { findH5Links(segmentText) }.getOrDefault(emptyList())
                links.forEach { link ->
                    if (link.start < 0 || link.endExclusive <= link.start || link.endExclusive > segmentText.length) {
                        return@forEach
                    }
                    // Example: if the buffer already holds 7 chars and the link is 3..9, the
                    // stored range is 10..16.
                    val start = segmentStart + link.start
                    val endExclusive = segmentStart + link.endExclusive
                    val url = segmentText.substring(link.start, link.endExclusive)
                    actions += TextRange2(
                        start = start,
                        endExclusive = endExclusive,
                        value = ConversationAction.OpenH5(url = url),
                    )
                    styles += TextRange2(
                        start = start,
                        endExclusive = endExclusive,
                        value = RichTextStyle.EmptyStyle,
                    )
                }
            }
            is RichTextSegment.TokenSegment -> {
                val start = visibleText.length
                visibleText.append(segment.displayText)
                val endExclusive = visibleText.length
                // Empty display text gets no ranges, because Range requires endExclusive to be
                // greater than start.
                if (endExclusive > start) {
                    styles += TextRange2(
                        start = start,
                        endExclusive = endExclusive,
                        value = RichTextStyle.RichToken(
                            type = segment.type,
                        ),
                    )
                    if (segment.type == 5 && segment.id.isNotBlank()) {
                        actions += TextRange2(
                            start = start,
                            endExclusive = endExclusive,
                            value = ConversationAction.OpenUser(userId = segment.id),
                        )
                    }
                }
                // When no separator is stored, one space is added after the token and kept outside
                // its ranges, so the next text does not run into it.
                if (!segment.hasStoredSeparator) {
                    visibleText.append(' ')
                }
            }
        }
    }

    return ConversationTextProjection(
        visibleText = visibleText.toString(),
        actions = actions.toList(),
        styles = styles.toList(),
    )
}

data class ConversationTextProjection(
    val visibleText: String,
    val actions: List<Range<ConversationAction>>,
    val styles: List<Range<RichTextStyle>>,
) {
    sealed interface RichTextStyle {
        data class RichToken(val type: Int) : RichTextStyle
        object EmptyStyle : RichTextStyle
    }

    // 不同业务动作的统一载体。
    sealed interface ConversationAction {
        data class OpenUser(val userId: String) : ConversationAction
        data class OpenH5(val url: String) : ConversationAction
    }

    /**
     * Half-open span [start, endExclusive) into visibleText. Init throws IllegalArgumentException
     * for a negative start or for an empty or reversed span.
     */
    data class Range<out T>(
        val start: Int,
        val endExclusive: Int,
        val value: T,
    ) {
        init {
            require(start >= 0)
            require(endExclusive > start)
        }
    }
}
