package com.torlavel.social.ui.screens.conversation

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.ui.components.dialog.ChatNoticeDialog
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

@Composable
fun ConversationPanelTitleButton(
    @DrawableRes iconRes: Int,
    description: String,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(28.dp),
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = description,
            tint = Color.White,
            modifier = Modifier.size(20.dp),
        )
    }
}

@Composable
fun ChatNoticeDialogLayer(
    viewModel: ConversationDetailViewModel,
) {
    val state by viewModel.chatNoticeState.collectAsState()
    // The dialog is composed only while the flag is set, so hiding it drops its state.
    if (state.showChatNoticeDialog) {
        ChatNoticeDialog(
            isUpdateFlow = state.isUpdateFromV10,
            finishing = state.finishingChatGuide,
            onConfirm = viewModel::onFinishChatGuide,
        )
    }
}

// Stores the action only when none is set yet, and resets the paired flag.
fun MutableState<(() -> Unit)?>.setActionIfAbsent(
    showState: MutableState<Boolean>,
    action: () -> Unit,
) {
    // A second call is ignored while an action is pending, so the first caller wins until the
    // value is cleared to null.
    if (value == null) {
        value = action
        // The flag is cleared together with storing the action, so a freshly stored action never
        // starts out shown.
        showState.value = false
    }
}

@Composable
fun TaraProtectAvatarWithGlow(
    resolvedAvatarUrl: String,
    glowColor: Color,
) {
    Box(
        modifier = Modifier.size(ConversationDimensions.avatarSize),
        contentAlignment = Alignment.Center,
    ) {
        // Modifier.blur only takes effect on Android 12 (API 31) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .blur(
                        radius = ConversationDimensions.glowBlurRadius,
                        edgeTreatment = BlurredEdgeTreatment.Unbounded,
                    )
                    .background(
                        color = glowColor.copy(alpha = 0.85f),
                        shape = RoundedCornerShape(ConversationDimensions.cornerRadius),
                    ),
            )
        } else {
            // Blur is unavailable before Android 12, so the glow is painted with gradients instead.
            Canvas(modifier = Modifier.requiredSize(ConversationDimensions.fallbackGlowLayerSize)) {
                // Alpha fades from 0.24 at the centre to transparent at the edge, since the
                // fallback layer is sized separately from the avatar.
                drawRect(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to glowColor.copy(alpha = 0.24f),
                            0.22f to glowColor.copy(alpha = 0.12f),
                            0.55f to glowColor.copy(alpha = 0.05f),
                            1.0f to Color.Transparent,
                        ),
                    ),
                )
                // The diagonal tint runs from 14% to 82% of the layer, leaving a faint sheen
                // across the upper left.
                drawRect(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            glowColor.copy(alpha = 0.05f),
                            Color.Transparent,
                        ),
                        start = Offset(size.width * 0.14f, size.height * 0.14f),
                        end = Offset(size.width * 0.82f, size.height * 0.82f),
                    ),
                )
            }
        }
        // This tinted backing draws on every API level, under the avatar and above the glow.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = glowColor.copy(alpha = 0.42f),
                    shape = RoundedCornerShape(ConversationDimensions.cornerRadius),
                ),
        )
        // Error and fallback both show the default avatar, so a failed load or a null model still
        // shows an image.
        AsyncImage(
            model = resolvedAvatarUrl,
            contentDescription = null,
            error = painterResource(R.drawable.ic_tara_default_avatar),
            fallback = painterResource(R.drawable.ic_tara_default_avatar),
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(ConversationDimensions.cornerRadius))
                .background(Color.White.copy(alpha = 0.08f)),
        )
    }
}

@Composable
fun ConversationDetailPanel(
    fullScreen: Boolean,
    onDismiss: () -> Unit,
    onPanelFullScreenChanged: (Boolean) -> Unit = {},
    content: @Composable (panelModifier: Modifier, snapshotModifier: Modifier) -> Unit,
) {
    if (fullScreen) {
        // Keyed on Unit, so it fires once per entry into the full-screen branch, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            onPanelFullScreenChanged(true)
        }
        // The snapshot modifier is left empty here, while panel mode fills it to the screen.
        content(Modifier.fillMaxSize(), Modifier)
        // Full-screen mode installs no back handler, so back presses go to whatever handler sits
        // below this screen.
        return
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The dispose callback outlives recompositions, so it reads the latest callback here
        // instead of the one captured when the effect first ran.
        val currentOnPanelFullScreenChanged by rememberUpdatedState(onPanelFullScreenChanged)

        // Runs on leaving composition or when fullScreen turns true, reporting that the panel is
        // no longer in panel mode; the full-screen branch reports true again.
        DisposableEffect(Unit) {
            onDispose {
                currentOnPanelFullScreenChanged(false)
            }
        }

        BackHandler(
            onBack = onDismiss,
        )
        val panelModifier = Modifier.fillMaxSize()
        val snapshotModifier = Modifier.fillMaxSize()

        content(panelModifier, snapshotModifier)
    }
}
