/*
 * Shows a fading popup menu with a pointer image anchored to a rectangle in the host window, and
 * works out where the menu plate and pointer go. AnchoredChatPopup sends every close path (back,
 * the Popup's own dismiss request, a tap on the overlay, the keyboard closing, a menu action)
 * through one dismiss function. That function fades out, may run a pending action, then calls
 * onDismissRequest. Placement has two modes: bounded mode moves the popup window itself in its
 * PopupPositionProvider and keeps a placement that the Layout later reads, while the other mode
 * fills the window and places the menu itself. Both modes use computeBoundedPlacement, and
 * ImageSourcePopup sets up bounded mode for an image-source menu.
 */
package com.torlavel.social.ui.components.popup

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imeAnimationTarget
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torlavel.social.R
import com.torlavel.social.ui.screens.chat.ChatImageSourceMenu
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Returns where the view's window origin lies on screen: its screen location minus its window
 * location. For example, on screen (0,300) and in window (0,100) gives (0,200).
 */
internal fun getViewWindowOffset(view: View): Offset {
    val locationOnScreen = IntArray(2)
    val locationInWindow = IntArray(2)
    view.getLocationOnScreen(locationOnScreen)
    view.getLocationInWindow(locationInWindow)
    return Offset(
        x = (locationOnScreen[0] - locationInWindow[0]).toFloat(),
        y = (locationOnScreen[1] - locationInWindow[1]).toFloat(),
    )
}

/**
 * The content lambda gets the dismiss function as afterDismiss and an enabled flag that turns
 * false once closing starts. Dismissal always waits for a 150 ms fade before onDismissRequest
 * runs.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun AnchoredChatPopup(
    anchorBounds: Rect,
    onDismissRequest: () -> Unit,
    identity: Any? = Unit,
    menuWidth: Dp? = 140.dp,
    gap: Dp = 28.dp,
    arrowOverlap: Dp = 11.dp,
    alignToWindowEnd: Boolean = true,
    pointerWidth: Dp = 28.dp,
    pointerHeight: Dp = 17.dp,
    windowHorizontalMargin: Dp = 6.dp,
    windowVerticalMargin: Dp = windowHorizontalMargin,
    pointerEdge: Dp = 22.dp,
    contentDrawOutset: Dp = 0.dp,
    boundedToMenu: Boolean = false,
    dismissOnImeClose: Boolean = true,
    hostImeSnapshot: (() -> ChatPopupImeSnapshot)? = null,
    popupProperties: PopupProperties = PopupProperties(
        focusable = false,
        dismissOnClickOutside = false,
        clippingEnabled = false,
    ),
    canExecuteAction: () -> Boolean = { true },
    content: @Composable (afterDismiss: ((() -> Unit)?) -> Unit, enabled: Boolean) -> Unit,
) {
    val hostView = LocalView.current
    val density = LocalDensity.current
    // A null reader turns off all keyboard observation below, so dismissOnImeClose = false never
    // closes the popup on IME changes.
    val readHostIme: (() -> ChatPopupImeSnapshot)? = if (!dismissOnImeClose) {
        null
    } else {
        val hostDensity = LocalDensity.current
        val hostIme = WindowInsets.ime
        val hostImeTarget = WindowInsets.imeAnimationTarget
        remember(hostView, hostDensity, hostIme, hostImeTarget, hostImeSnapshot) {
            // A caller snapshot wins. Otherwise this reads Compose's IME insets and falls back to
            // the root view's IME inset when Compose reports zero.
            hostImeSnapshot ?: {
                val currentHost = hostIme.getBottom(hostDensity)
                val fallbackTarget = ViewCompat.getRootWindowInsets(hostView)
                    ?.getInsets(WindowInsetsCompat.Type.ime())
                    ?.bottom ?: 0
                // When Compose reports 0, bottom and target both come from the root insets and are
                // equal, so the target-below-bottom test cannot fire from this branch.
                ChatPopupImeSnapshot(
                    bottomPx = currentHost.takeIf { it > 0 } ?: fallbackTarget,
                    targetBottomPx = if (currentHost > 0) {
                        hostImeTarget.getBottom(hostDensity)
                    } else {
                        fallbackTarget
                    },
                )
            }
        }
    }
    // Keying on identity and hostView drops all state below, so a new session starts fully
    // transparent, not closing and not dismissed.
    key(identity, hostView) {
        val opacity = remember { Animatable(0f) }
        val scope = rememberCoroutineScope()
        var closing by remember { mutableStateOf(false) }
        var dismissed by remember { mutableStateOf(false) }
        var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
        // Starts at the keyboard height present when the popup opens; a later drop below this peak
        // counts as closing.
        var peakImeBottom by remember { mutableStateOf(readHostIme?.invoke()?.bottomPx ?: 0) }
        var positioned by remember { mutableStateOf(false) }
        var popupRootOrigin by remember { mutableStateOf(Offset.Zero) }
        var popupDrawBounds by remember { mutableStateOf(Rect.Zero) }
        var boundedPlacement by remember { mutableStateOf<ChatPopupPlacement?>(null) }

        val currentDismiss by rememberUpdatedState(onDismissRequest)
        val currentCanExecuteAction by rememberUpdatedState(canExecuteAction)

        // Only the first call starts the fade and stores its action. A later call with null while
        // closing clears the stored action, so a back press after an item tap cancels that item.
        // The action runs after the fade and only if canExecuteAction is true at that moment;
        // onDismissRequest runs either way.
        fun dismiss(action: (() -> Unit)?) {
            if (closing) {
                if (action == null) pendingAction = null
                return
            }
            closing = true
            pendingAction = action
            scope.launch {
                opacity.animateTo(0f, tween(durationMillis = 150))
                // Stops a second run of the action and onDismissRequest if this coroutine ever
                // finishes twice.
                if (dismissed) return@launch
                dismissed = true
                pendingAction?.let { finalAction ->
                    if (currentCanExecuteAction()) finalAction()
                }
                currentDismiss()
            }
        }

        if (readHostIme != null) {
            // Dismiss as soon as the keyboard starts closing.
            val observeIme: (ChatPopupImeSnapshot) -> Unit = { ime ->
                val shouldDismiss = (
                    peakImeBottom > 0 &&
                        ime.bottomPx < peakImeBottom
                    ) || (
                    ime.bottomPx > 0 &&
                        ime.targetBottomPx < ime.bottomPx
                    )
                if (shouldDismiss) {
                    // Example: peak 800 px and bottom now 780 closes it; so does bottom 800 with
                    // target 0, because the hide animation has begun. The peak is updated only
                    // after this check.
                    dismiss(null)
                }
                peakImeBottom = maxOf(peakImeBottom, ime.bottomPx)
            }
            // snapshotFlow re-reads the snapshot whenever the state it reads changes and feeds
            // each value to the same observer.
            LaunchedEffect(readHostIme) {
                snapshotFlow { readHostIme() }
                    .collect { current -> observeIme(current) }
            }
            // A second source: the pre-draw listener gets readHostIme and forwards non-null
            // snapshots to the same observer. Removal on dispose keeps the listener from outliving
            // the popup.
            DisposableEffect(hostView, readHostIme) {
                val observer = hostView.viewTreeObserver
                val listener = ImePreDrawListener({ ime -> ime?.let(observeIme) }, readHostIme)
                observer.addOnPreDrawListener(listener)
                onDispose {
                    // A dead observer can no longer be changed, so use the view's current one.
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(listener)
                    } else {
                        hostView.viewTreeObserver.removeOnPreDrawListener(listener)
                    }
                }
            }
        }

        // Fade-in waits until the popup has been laid out once, so it does not appear at an
        // unplaced spot. It is skipped if dismissal already started.
        LaunchedEffect(positioned) {
            if (positioned && !closing) {
                opacity.animateTo(1f, tween(durationMillis = 150))
            }
        }

        // Once the fade-out ends, the Popup leaves composition.
        if (!dismissed) {
            // The provider is rebuilt whenever a placement input changes, including the anchor.
            val positionProvider = remember(
                anchorBounds,
                density,
                boundedToMenu,
                contentDrawOutset,
                gap,
                arrowOverlap,
                alignToWindowEnd,
                pointerWidth,
                pointerHeight,
                windowHorizontalMargin,
                windowVerticalMargin,
                pointerEdge,
            ) {
                object : PopupPositionProvider {
                    /**
                     * Copies the outer Rect because the calculatePosition parameter below has the
                     * same name and hides it.
                     */
                    private val menuAnchor = anchorBounds

                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize,
                    ): IntOffset {
                        // In the other mode the popup window stays at the origin, and the Layout
                        // does all placement.
                        if (boundedToMenu) {
                            with(density) {
                                val outsetPx = contentDrawOutset.roundToPx()
                                val pointerSize = IntSize(pointerWidth.roundToPx(), pointerHeight.roundToPx())
                                // Part of the pointer that sticks out of the menu plate.
                                val pointerExtra = (pointerSize.height - arrowOverlap.roundToPx()).coerceAtLeast(0)
                                // Placement uses the plate size: content minus the outset on each
                                // side and minus the pointer's protrusion. Example: content
                                // 200x180, outset 20, pointer height 17 with overlap 10 gives
                                // extra 7 and a plate of 160x133.
                                val placement = computeBoundedPlacement(
                                    anchor = menuAnchor,
                                    windowSize = windowSize,
                                    popupSize = IntSize(
                                        (popupContentSize.width - outsetPx * 2).coerceAtLeast(0),
                                        (popupContentSize.height - outsetPx * 2 - pointerExtra).coerceAtLeast(0),
                                    ),
                                    pointerSize = pointerSize,
                                    gapPx = gap.roundToPx(),
                                    arrowOverlapPx = arrowOverlap.roundToPx(),
                                    windowHorizontalMarginPx = windowHorizontalMargin.roundToPx(),
                                    pointerEdgePx = pointerEdge.roundToPx(),
                                    alignToWindowEnd = alignToWindowEnd,
                                    windowVerticalMarginPx = windowVerticalMargin.roundToPx(),
                                )
                                // The window origin is the plate minus the outset. When the menu
                                // sits below the anchor the pointer is above the plate, so the
                                // origin moves up by the protrusion to include it.
                                val popupOffset = IntOffset(
                                    placement.plate.x - outsetPx,
                                    placement.plate.y - outsetPx - if (placement.pointsDown) 0 else pointerExtra,
                                )
                                // Stores plate and pointer relative to the window origin for the
                                // Layout to read. Example: plate (100,300), outset 20, pointing
                                // down gives offset (80,280) and a relative plate at (20,20).
                                boundedPlacement = ChatPopupPlacement(
                                    placement.plate - popupOffset,
                                    placement.pointer - popupOffset,
                                    placement.pointsDown,
                                )
                                return popupOffset
                            }
                        }
                        return IntOffset.Zero
                    }
                }
            }
            Popup(
                popupPositionProvider = positionProvider,
                onDismissRequest = { dismiss(null) },
                properties = popupProperties,
            ) {
                // This popup's own view lets full-window mode convert host-window coordinates into
                // popup coordinates.
                val popupView = LocalView.current
                BackHandler { dismiss(null) }
                // The children's order is relied on: measurables[0] is the menu and [1] is the
                // pointer. The menu Box's empty click consumes taps, so they do not reach the
                // overlay's dismiss click.
                Layout(
                    content = {
                        Box(
                            modifier = Modifier
                                .padding(contentDrawOutset)
                                .clickableWithoutDoubleClickNoIndication(
                                    enabled = !closing,
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = {},
                                ),
                        ) {
                            // The content gets this dismiss as afterDismiss, and it is disabled
                            // once closing starts.
                            content(::dismiss, !closing)
                        }
                        Image(
                            painter = painterResource(R.drawable.ic_chat_menu_pointer),
                            contentDescription = null,
                            contentScale = ContentScale.FillBounds,
                        )
                    },
                    modifier = (if (boundedToMenu) Modifier else Modifier.fillMaxSize())
                        .testTag("chat-menu-overlay")
                        .drawWithCache {
                            // The Paint is made once per cache, and its alpha is read from opacity
                            // on each draw. saveLayer fades the menu and pointer as one group, so
                            // their overlap does not show double.
                            val layerPaint = Paint()
                            onDrawWithContent {
                                layerPaint.alpha = opacity.value
                                // Before layout sets draw bounds, the whole node is used.
                                val bounds = popupDrawBounds.takeUnless { it.isEmpty } ?: size.toRect()
                                drawIntoCanvas { canvas ->
                                    canvas.saveLayer(bounds, layerPaint)
                                    drawContent()
                                    canvas.restore()
                                }
                            }
                        }
                        .onGloballyPositioned { coordinates ->
                            popupRootOrigin = coordinates.positionInWindow()
                            // Setting positioned starts the fade-in effect.
                            positioned = true
                        }
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { dismiss(null) },
                        ),
                ) { measurables, constraints ->
                    val outsetPx = contentDrawOutset.roundToPx()
                    val pointerSize = IntSize(pointerWidth.roundToPx(), pointerHeight.roundToPx())
                    val arrowOverlapPx = arrowOverlap.roundToPx()
                    // The fixed width includes the outset on both sides and is capped at the
                    // available width. Example: 160 dp at density 2 with 20 dp outset gives 320 +
                    // 80 = 400 px.
                    val menuWidthPx = menuWidth?.let {
                        (it.roundToPx() + outsetPx * 2).coerceAtMost(constraints.maxWidth)
                    }
                    // Without menuWidth the content measures at its own size within the popup
                    // limits.
                    val menu = measurables[0].measure(
                        if (menuWidthPx != null) {
                            Constraints(minWidth = menuWidthPx, maxWidth = menuWidthPx, maxHeight = constraints.maxHeight)
                        } else {
                            constraints.copy(minWidth = 0, minHeight = 0)
                        },
                    )
                    val pointer = measurables[1].measure(Constraints.fixed(pointerSize.width, pointerSize.height))
                    if (boundedToMenu) {
                        // The popup window already sits at the menu; only the inner offsets apply here.
                        val pointerExtra = (pointerSize.height - arrowOverlapPx).coerceAtLeast(0)
                        val width = menu.width
                        // Adds the same pointer protrusion the provider subtracted, so the window
                        // size and the placement agree.
                        val height = menu.height + pointerExtra
                        layout(width, height) {
                            // Until the provider has stored a placement, nothing is placed.
                            val placement = boundedPlacement ?: return@layout
                            menu.place(placement.plate.x - outsetPx, placement.plate.y - outsetPx)
                            pointer.place(placement.pointer)
                            // In this mode the draw layer covers the whole popup window.
                            popupDrawBounds = Rect(0f, 0f, width.toFloat(), height.toFloat())
                        }
                    } else {
                        val width = constraints.maxWidth
                        val height = constraints.maxHeight
                        // Move the anchor from the host window into this popup's coordinates.
                        val anchorShift = getViewWindowOffset(hostView) - getViewWindowOffset(popupView) - popupRootOrigin
                        // Here the plate size drops only the outset, because the popup spans the
                        // window and the pointer sits outside the menu.
                        val placement = computeBoundedPlacement(
                            anchor = anchorBounds.translate(anchorShift),
                            windowSize = IntSize(width, height),
                            popupSize = IntSize(
                                (menu.width - outsetPx * 2).coerceAtLeast(0),
                                (menu.height - outsetPx * 2).coerceAtLeast(0),
                            ),
                            pointerSize = pointerSize,
                            gapPx = gap.roundToPx(),
                            arrowOverlapPx = arrowOverlapPx,
                            windowHorizontalMarginPx = windowHorizontalMargin.roundToPx(),
                            pointerEdgePx = pointerEdge.roundToPx(),
                            alignToWindowEnd = alignToWindowEnd,
                            windowVerticalMarginPx = windowVerticalMargin.roundToPx(),
                        )
                        layout(width, height) {
                            val menuX = placement.plate.x - outsetPx
                            val menuY = placement.plate.y - outsetPx
                            menu.place(menuX, menuY)
                            pointer.place(placement.pointer)
                            // The layer bounds are the union of menu and pointer, so saveLayer
                            // covers just that area, not the full window.
                            popupDrawBounds = Rect(
                                left = minOf(menuX, placement.pointer.x).toFloat(),
                                top = minOf(menuY, placement.pointer.y).toFloat(),
                                right = maxOf(menuX + menu.width, placement.pointer.x + pointer.width).toFloat(),
                                bottom = maxOf(menuY + menu.height, placement.pointer.y + pointer.height).toFloat(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * An anchored menu of image sources in bounded mode with keyboard observation off. Each choice
 * runs only after the fade-out, through afterDismiss.
 */
@Composable
internal fun ImageSourcePopup(
    anchorBounds: Rect,
    openCamera: () -> Unit,
    openGallery: () -> Unit,
    onDismissRequest: () -> Unit,
    openFiles: (() -> Unit)? = null,
    openAbility: (() -> Unit)? = null,
    menuWidth: Dp = 160.dp,
    sessionKey: Any? = Unit,
    cameraContentDescription: String = "拍照",
    galleryContentDescription: String = "从相册选择",
    fileContentDescription: String = "从文件选择",
    canExecuteAction: () -> Boolean = { true },
) {
    // Whether openAbility is null decides if that entry exists, but the invoked callback is always
    // the latest one passed in.
    val currentAbility by rememberUpdatedState(openAbility)

    // A 20 dp outset gives room around the plate; the Box pads by it and the placement subtracts
    // it back.
    AnchoredChatPopup(
        anchorBounds = anchorBounds,
        onDismissRequest = onDismissRequest,
        identity = sessionKey,
        menuWidth = menuWidth,
        windowHorizontalMargin = 8.dp,
        contentDrawOutset = 20.dp,
        boundedToMenu = true,
        gap = 26.dp,
        pointerWidth = 32.dp,
        pointerHeight = 17.dp,
        arrowOverlap = 10.dp,
        windowVerticalMargin = 8.dp,
        pointerEdge = 20.dp,
        alignToWindowEnd = true,
        dismissOnImeClose = false,
        hostImeSnapshot = null,
        // FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_NO_LIMITS | FLAG_ALT_FOCUSABLE_IM | FLAG_WATCH_OUTSIDE_TOUCH
        popupProperties = PopupProperties(flags = 393760, dismissOnClickOutside = true),
        canExecuteAction = canExecuteAction,
    ) { afterDismiss, enabled ->
        ChatImageSourceMenu(
            openCamera = { afterDismiss { openCamera() } },
            openGallery = { afterDismiss { openGallery() } },
            openFiles = openFiles?.let { open -> { afterDismiss(open) } },
            openAbility = openAbility?.let { _ -> { afterDismiss { currentAbility?.invoke() } } },
            enabled = enabled,
            cameraContentDescription = cameraContentDescription,
            galleryContentDescription = galleryContentDescription,
            fileContentDescription = fileContentDescription,
        )
    }
}

/**
 * Returns top-left offsets for the plate and pointer in windowSize coordinates, plus whether the
 * pointer points down, meaning the plate is above the anchor.
 */
internal fun computeBoundedPlacement(
    anchor: Rect,
    windowSize: IntSize,
    popupSize: IntSize,
    pointerSize: IntSize,
    gapPx: Int,
    arrowOverlapPx: Int,
    windowHorizontalMarginPx: Int,
    pointerEdgePx: Int,
    alignToWindowEnd: Boolean,
    windowVerticalMarginPx: Int,
): ChatPopupPlacement {
    // maxX is the rightmost plate x. The margin is capped at half of it, so the clamp range never
    // inverts. Example: window 1080, plate 320, margin 16 gives x in 16..744.
    val maxX = (windowSize.width - popupSize.width).coerceAtLeast(0)
    val horizontalInset = minOf(windowHorizontalMarginPx.coerceAtLeast(0), maxX / 2)
    // Keeps the pointer-edge distance within half the plate, so the arrow clamp range below stays
    // valid.
    val safePointerEdgePx = minOf(pointerEdgePx, popupSize.width / 2)
    // End alignment puts the plate's right edge pointerEdge past the anchor centre. Example:
    // centre 1000, edge 40, width 320 gives x 720, inside 16..744.
    val finalX = if (alignToWindowEnd) {
        (anchor.center.x.roundToInt() + safePointerEdgePx - popupSize.width)
    } else {
        (anchor.center.x - popupSize.width / 2f).roundToInt()
    }.coerceIn(
        minimumValue = horizontalInset,
        maximumValue = maxX - horizontalInset,
    )
    // Above the anchor is tried first, a gap clear of its top.
    val aboveY = anchor.top.roundToInt() - gapPx - popupSize.height
    val maxY = (windowSize.height - popupSize.height).coerceAtLeast(0)
    val verticalInset = minOf(windowVerticalMarginPx.coerceAtLeast(0), maxY / 2)
    // Flips below the anchor when the above position would cross the top margin.
    val placeBelow = aboveY < verticalInset
    val finalY = (
        if (placeBelow) anchor.bottom.roundToInt() + gapPx else aboveY
        ).coerceIn(
        minimumValue = verticalInset,
        maximumValue = maxY - verticalInset,
    )
    // The arrow centre relative to the plate, kept at least pointerEdge from either plate edge.
    // Example: 1000 - 720 = 280, which equals the limit 320 - 40.
    val arrowX = (anchor.center.x.roundToInt() - finalX).coerceIn(
        minimumValue = safePointerEdgePx,
        maximumValue = (popupSize.width - safePointerEdgePx).coerceAtLeast(safePointerEdgePx),
    )
    val plate = IntOffset(finalX, finalY)
    // The pointer is centred on the arrow. Below the anchor it sits over the plate top,
    // overlapping by arrowOverlap; above the anchor it hangs from the plate bottom with the same
    // overlap.
    val pointer = IntOffset(
        x = finalX + arrowX - pointerSize.width / 2,
        y = if (placeBelow) finalY + arrowOverlapPx - pointerSize.height else finalY + popupSize.height - arrowOverlapPx,
    )
    // pointsDown is true exactly when the plate is above the anchor.
    return ChatPopupPlacement(plate, pointer, !placeBelow)
}
