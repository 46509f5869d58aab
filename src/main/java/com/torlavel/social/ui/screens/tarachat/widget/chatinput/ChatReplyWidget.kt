/*
 * Draws a one-row reply preview above the chat input. It shows a single ellipsized line of the
 * replied message's content, followed by a small clear icon that invokes onReplyMsgClear.
 * Accessibility descriptions for the row and the icon are attached only when the caller passes
 * them.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.firstLinePreview

import app.chat.model.ReplyMsg

@Composable
fun ChatReplyWidget(
    replyMsg: ReplyMsg? = null,
    onReplyMsgClear: () -> Unit,
    contentDescription: String? = null,
    clearContentDescription: String? = null,
    outerPadding: Dp = 12.dp
) {
    // A null contentDescription leaves this modifier null, and the Row swaps in a plain Modifier,
    // so no description is set. mergeDescendants = false keeps the child text's own semantics
    // separate.
    val replyMsgWidgetDesc = contentDescription?.let {
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = it
        }
    }

    // Role.Button is set here because the Icon below passes a null contentDescription, so this
    // modifier is its only accessible label.
    val clearReplyMsgWidgetDesc = clearContentDescription?.let {
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = it
            role = Role.Button
        }
    }
    // A null replyMsg or null content gives an empty string, so the row still draws, with blank
    // text.
    val previewText = replyMsg?.replyMsgContent?.firstLinePreview().orEmpty()

    // outerPadding comes before background, so the rounded tint is inset from the edges. The
    // second padding comes after it, so the content sits inside the tint.
    Row(
        modifier = Modifier
            .padding(horizontal = outerPadding)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = Color(0x0DFFFFFF),
                shape = RoundedCornerShape(8.dp)
            )
            .then(replyMsgWidgetDesc ?: Modifier)
            .padding(
                horizontal = 8.dp,
                vertical = 4.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text take only the width left after the 10dp spacer and the 16dp
        // icon. A long preview is then cut with an ellipsis instead of pushing the icon out.
        Text(
            modifier = Modifier.weight(1f),
            text = previewText,
            fontSize = 11.sp,
            letterSpacing = 0.sp,
            lineHeight = 15.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = AppColors.textTertiary,
        )
        Spacer(modifier = Modifier.width(10.dp))
        // tint = Color.Unspecified keeps the drawable's own colours. Taps go through
        // clickableWithoutDoubleClickNoIndication, which calls onReplyMsgClear.
        Icon(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .then(clearReplyMsgWidgetDesc ?: Modifier)
                .clickableWithoutDoubleClickNoIndication(onClick = { onReplyMsgClear() }),
            painter = painterResource(R.drawable.ic_chat_clear_reply_msg),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }
}
