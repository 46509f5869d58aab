/*
 * Renders a stack of toast messages collected from a ContextualToastManager's messages flow,
 * anchored to the bottom of a fixed-width column, and draws each one as a rounded pill through
 * ToastItem. The host scrolls back to index 0 whenever the list size changes. It animates items as
 * their positions shift and fades each one out when its isVisible flag turns false.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ContextualToastHost(toastManager: ContextualToastManager, modifier:Modifier = Modifier){
    val toasts by toastManager.messages.collectAsState()
    val listState = rememberLazyListState()
    // Keyed on size, so this reruns only when a toast is added or removed, not when an existing
    // entry's visibility changes.
    LaunchedEffect(toasts.size){
        if (toasts.isNotEmpty()){
            listState.animateScrollToItem(index = 0)
        }
    }
    // reverseLayout puts the first list entry at the bottom edge. User scrolling is off, so only
    // the effect above moves the stack.
    LazyColumn(
        modifier = modifier
            .width(260.dp),
        state = listState,
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom),
        horizontalAlignment = Alignment.CenterHorizontally,
        userScrollEnabled = false
    ) {
        // Keys by id so each toast keeps its own animation state as others are inserted or
        // removed. Duplicate ids would make LazyColumn throw.
        items(
            toasts,
            key = { it.id }
        ) { message ->
            Box(
                modifier = Modifier.animateItem(
                    placementSpec = tween(300),
                    fadeOutSpec = null,
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // animateItem has no fade-out, so the exit fade here is shown only if isVisible
                // turns false while the entry is still in the list.
                AnimatedVisibility(
                    visible = message.isVisible.value,
                    enter = slideInVertically{it} + fadeIn(),
                    exit = fadeOut(tween(300))
                ) {
                    ToastItem(
                        message.text
                    )
                }
            }
        }
    }
}

@Composable
internal fun ToastItem(text: String){
    Box(
        modifier = Modifier.clip(RoundedCornerShape(100.dp))
            .background(Color(0xFF464646))
            .semantics {
                // Screen readers announce the message followed by a fixed label.
                contentDescription = "$text\nContextual toast message"
            }
            .padding(
                start = 14.dp,
                end = 8.dp,
                top = 4.dp,
                bottom = 4.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // 0xA8 alpha makes the white text about 66% opaque over the dark grey pill.
        Text(
            text = text,
            color = Color(0xA8FFFFFF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
