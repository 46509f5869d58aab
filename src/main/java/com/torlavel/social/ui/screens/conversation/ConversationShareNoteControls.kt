/*
 * Two input pieces of the conversation share panel: a note field capped at three lines and a round
 * send button. Both take their value and lock state from the caller and report back only through
 * callbacks. The panel therefore keeps the note text and decides when sending is allowed.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/** The note typed to go with a shared conversation; read-only while the share is locked. */
@Composable
internal fun ConversationNoteInputRow(
    value: TextFieldValue,
    interactionLocked: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The box stacks its children, so the hint and the field share one spot at the start edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The hint is drawn under the field only while nothing is typed; the first character
        // removes it.
        if (value.text.isEmpty()) {
            Text(text = "留言", color = Color.White.copy(alpha = 0.3f), fontSize = 16.sp)
        }
        // The field keeps no text of its own: each edit goes to onValueChange, and the shown text
        // changes only when the caller passes a new value. While locked it is disabled, so it
        // takes no focus or edits but still shows its text.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = "Conversation share note input" },
            enabled = !interactionLocked,
            textStyle = TextStyle(color = Color.White.copy(alpha = 0.9f), fontSize = 16.sp),
            cursorBrush = SolidColor(Color.White),
            maxLines = 3,
        )
    }
}

/** Sends the conversation to the selected target; dimmed and inert while it can't be sent. */
@Composable
internal fun ConversationSendButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole white circle is the touch target. Alpha 0.4 dims it when not enabled, and enabled
    // is also passed on to the click modifier. The interaction source is remembered, so one
    // instance lives across recompositions.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.4f)
            .background(Color.White, CircleShape)
            .semantics { contentDescription = "Conversation share send button" }
            .clickableWithoutDoubleClickNoIndication(
                enabled = enabled,
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no description of its own because the box's semantics already names the
        // button.
        Icon(
            painter = painterResource(R.drawable.icon_chat_send),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Black,
        )
    }
}
