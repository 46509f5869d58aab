/*
 * Shows a full-screen network-error message (faded icon, title, description) with an optional
 * retry button. In internal builds where the AI test observation is active, it measures the retry
 * button after layout and sorts its width into a bucket. It records each change of bucket to the
 * test timeline and adds the bucket to the button's semantics.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.theme.AppColors

@Composable
fun TaraErrorWidget(
    canReply: Boolean = true,
    onReplyClick: () -> Unit = {}
) {
    val internalBuild = AnalyticsSchema.isInternalBuild()
    // The session flow is only collected in internal builds; other builds pass null to the
    // observation check.
    val timelineSession = if (internalBuild) {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    } else {
        null
    }
    val canReportVisualMetric = AiTestVisualObservation.isActive(timelineSession, internalBuild)
    val density = if (canReportVisualMetric && canReply) LocalDensity.current else null
    // The bucket state is only remembered while both conditions hold; if either turns false, the
    // state is dropped and starts again at null.
    val lastRetrySize = if (canReportVisualMetric && canReply) remember { mutableStateOf<String?>(null) } else null
    // Reports the retry button's width bucket to the test timeline and exposes it through semantics
    val retrySizeModifier = if (lastRetrySize == null || density == null) {
        Modifier
    } else {
        // The bucket is read during composition, so the semantics tag reflects the previous layout
        // pass; the first composition has no tag until a layout writes a bucket and triggers
        // recomposition.
        val retrySize = lastRetrySize.value
        Modifier
            .onGloballyPositioned { coordinates ->
                val retryWidthDp = with(density) { coordinates.size.width.toDp().value }
                // A width of 70 dp or more gives "large"; anything narrower, such as a button
                // squeezed by its parent's constraints, gives "invalid".
                val bucket = if (retryWidthDp >= 70f) "large" else "invalid"
                // Only a change of bucket is stored and recorded, so repeated layout passes with
                // the same width add no duplicate timeline events.
                if (lastRetrySize.value != bucket) {
                    lastRetrySize.value = bucket
                    AiTestTimelineRecorder.recordEvent("visual", "error_retry_size", bucket)
                }
            }
            .then(
                if (retrySize != null) {
                    Modifier.semantics { contentDescription = "state:global-error-retry-$retrySize" }
                } else {
                    Modifier
                }
            )
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description because the texts below it carry the message.
        Icon(
            painter = painterResource(R.drawable.ic_net_error),
            contentDescription = null,
            modifier = Modifier
                .size(50.dp)
                .alpha(0.4f)
        )
        Spacer(Modifier.height(32.dp))
        Text(
            text = stringResource(R.string.common_net_error_title),
            color = AppColors.bubbleWhite,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.common_net_error_desc),
            color = AppColors.textSecondary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
        // Without a reply action, no button is shown and the size tracking above is never set up.
        if (canReply) {
            Spacer(Modifier.height(32.dp))
            TaraMiddleButton(
                modifier = Modifier.width(70.dp).then(retrySizeModifier),
                text = stringResource(R.string.common_retry),
                onClick = onReplyClick
            )
        }
    }
}
