/*
 * Shows a row of mention candidates, each as a tappable card with a round avatar and a two-line
 * centred name, and passes the tapped candidate back to the caller. ConversationMentionPanel lays
 * out one ConversationMentionCard per candidate. Each card passes its name to
 * ConversationCandidateNameText. That function caches a copy from buildReflowableDisplayText, so
 * names with no spaces can still wrap onto the second line before they are cut off with an
 * ellipsis.
 */
package com.torlavel.social.ui.screens.conversation

import android.icu.text.BreakIterator
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidateRole

/**
 * Created once and shared by every card, so clipping and the click ripple use the same rounded
 * corners.
 */
private val candidateCardShape = RoundedCornerShape(12.dp)

@Composable
fun ConversationMentionPanel(
    candidates: List<ConversationMentionCandidate>,
    onCandidateClick: (ConversationMentionCandidate) -> Unit,
    modifier: Modifier = Modifier
) {
    // The early return emits nothing, so the caller's modifier, background and padding are not
    // applied and the panel takes no space.
    if (candidates.isEmpty()) return

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xE6111111))
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp)
            .semantics {
                contentDescription = "Conversation mention panel"
            },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each click lambda captures its own candidate, so the callback gets the card that was
        // tapped.
        candidates.forEach { candidate ->
            ConversationMentionCard(
                candidate = candidate,
                onClick = { onCandidateClick(candidate) }
            )
        }
    }
}

@Composable
private fun ConversationMentionCard(
    candidate: ConversationMentionCandidate,
    onClick: () -> Unit
) {
    // The modifier order matters here. Clip comes before the click handling, so the ripple stays
    // inside the rounded shape. Padding comes after it, so the padded area is still part of the
    // touch target.
    Column(
        modifier = Modifier
            .width(72.dp)
            .clip(candidateCardShape)
            .clickableWithoutDoubleClick(onClick = onClick)
            .padding(vertical = 8.dp)
            .semantics {
                // This when is used as a value, so it must cover every role, and a new role needs
                // its own description here.
                contentDescription = when (candidate.role) {
                    ConversationMentionCandidateRole.SelfTara -> {
                        "Conversation mention self Tara option"
                    }

                    ConversationMentionCandidateRole.PeerTara -> {
                        "Conversation mention peer Tara option"
                    }

                    ConversationMentionCandidateRole.PeerUser -> {
                        "Conversation mention peer user option"
                    }
                }
                role = Role.Button
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The grey circle is what shows wherever the avatar image has not been drawn.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(Color(0xFF2C2D2D)),
            contentAlignment = Alignment.Center
        ) {
            // The image has no description of its own because the card's semantics already
            // announce the option.
            AsyncImage(
                model = candidate.avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The name is limited to the 44dp avatar width, not the 72dp card width.
        ConversationCandidateNameText(
            text = candidate.displayText,
            color = TextPrimary,
            width = 44.dp
        )
    }
}

@Composable
internal fun ConversationCandidateNameText(
    text: String,
    color: Color,
    width: androidx.compose.ui.unit.Dp
) {
    // Keyed on the text, so the grapheme scan runs again only when the name changes.
    val visibleText = remember(text) {
        buildReflowableDisplayText(text)
    }

    // Setting minLines and maxLines both to 2 gives every card the same text height, so the
    // avatars in the row line up.
    Text(
        text = visibleText,
        modifier = Modifier.width(width),
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        lineHeight = 14.sp,
        overflow = TextOverflow.Ellipsis,
        softWrap = true,
        maxLines = 2,
        minLines = 2,
        style = TextStyle(
            platformStyle = PlatformTextStyle(
                includeFontPadding = false
            ),
            lineBreak = LineBreak.Simple
        )
    )
}

// Puts a zero-width space between grapheme clusters so the text may wrap at any character.
fun buildReflowableDisplayText(text: String): String {
    // Zero or one char has no inner boundary. A two-char string still goes through the loop; if it
    // is one cluster, such as a surrogate pair, it comes back unchanged.
    if (text.length < 2) return text
    val iterator = BreakIterator.getCharacterInstance()
    iterator.setText(text)
    // The capacity of twice the length covers the worst case of a separator between every char: n
    // chars plus n-1 separators.
    val builder = StringBuilder(text.length * 2)
    var start = iterator.first()
    var end = iterator.next()
    while (end != BreakIterator.DONE) {
        // The separator goes only before clusters after the first, so there is none at either end.
        // For example, "abc" becomes a, ZWSP, b, ZWSP, c (5 chars), and a multi-char emoji
        // sequence stays whole.
        if (builder.isNotEmpty()) {
            builder.append('\u200B')
        }
        // This copies the chars from start up to, but not including, end, which is exactly one
        // cluster.
        builder.append(text, start, end)
        start = end
        end = iterator.next()
    }
    return builder.toString()
}
