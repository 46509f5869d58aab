/*
 * Builds a static loading placeholder for a user feed page in Jetpack Compose, then adds a
 * reusable shimmer modifier that each placeholder bar applies to itself. UserFeedSkeleton stacks a
 * header with text bars and an avatar ring, an info card with four lines, and three repeated entry
 * rows. All of this sits under a bottom fade overlay. Nothing is passed in and no data is read, so
 * the output depends only on constants and theme values. shimmerEffect keeps per-element state: it
 * measures the element after layout and feeds that size back into its own animation range.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.torlavel.social.theme.dialogBackground
import com.torlavel.social.theme.RecommendBackground
import com.torlavel.social.ui.components.DashedLine
import com.torlavel.social.ui.navigation.APP_BOTTOM_NAVIGATION_HEIGHT
import com.torlavel.social.ui.screens.FEED_USER_ROUNDED
import com.torlavel.social.ui.screens.profile.widget.USER_INFO_HORIZONTAL_PADDING

/**
 * Shared fill for every placeholder shape. The shimmer gradient is drawn on top of this fill
 * rather than replacing it.
 */
val placeholderColor = Color(0x14FFFFFF)

/**
 * Takes no parameters and holds no state of its own. Every moving part comes from the separate
 * shimmer animation inside each shimmerEffect call.
 */
@Composable
fun UserFeedSkeleton(
) {

    // The outer Box exists so the fade overlay further down can be aligned to the bottom and drawn
    // over the Column. The bottom padding keeps the skeleton clear of the app's bottom navigation.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = APP_BOTTOM_NAVIGATION_HEIGHT),
        contentAlignment = Alignment.TopStart
    ) {

        // The same rounded shape is used twice. background paints the rounded fill, and clip cuts
        // off any children that run past the bottom, since this Column fills its size and does not
        // scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = RecommendBackground,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = FEED_USER_ROUNDED,
                        bottomStart = FEED_USER_ROUNDED
                    )
                )
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = FEED_USER_ROUNDED,
                        bottomStart = FEED_USER_ROUNDED
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The header height follows the width. For example, a width of 304dp gives 200dp, and
            // 360dp gives about 236.8dp. Its content is pinned to the bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratio = 304f / 200f),
                contentAlignment = Alignment.BottomCenter
            ) {

                // weight(1f) on the text column lets it take whatever width is left after the
                // fixed 68dp avatar at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = USER_INFO_HORIZONTAL_PADDING)
                        .padding(bottom = 18.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 6.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // This wider, taller bar sits above a 161dp-wide thin bar. shimmerEffect
                        // comes after clip, so the highlight stays inside the rounded corners.
                        Box(
                            modifier = Modifier
                                .width(108.dp)
                                .height(29.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        Box(
                            modifier = Modifier
                                .width(161.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                    }

                    // The 68dp ring around a 62dp inner circle leaves 3dp on each side, which
                    // matches the border width. The inner circle is a child, so it is drawn over
                    // this Box's own shimmer layer.
                    Box(
                        modifier = Modifier
                            .size(68.dp)
                            .clip(CircleShape)
                            .border(
                                width = 3.dp,
                                color = Color(0xFF8C8C8C).copy(alpha = 0.16f),
                                shape = CircleShape
                            ).shimmerEffect(),
                        contentAlignment = Alignment.Center
                    ) {

                        Box(
                            modifier = Modifier
                                .size(62.dp)
                                .clip(CircleShape)
                                .background(
                                    color = placeholderColor,
                                ),
                        )

                    }
                }

            }

            // The modifier order sets the layout. The first horizontal padding is the card's outer
            // margin, the background is painted inside that margin, and the final padding insets
            // the content within the card.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .background(color = Color(0x21505050), shape = RoundedCornerShape(23.dp))
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
                horizontalAlignment = Alignment.Start
            ) {

                Box(
                    modifier = Modifier
                        .width(97.dp)
                        .height(18.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(
                            color = placeholderColor,
                        ).shimmerEffect(),
                )

                // Three full-width lines follow the short title bar, each separated by the 11dp
                // spacing.
                repeat(3) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(18.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(
                                color = placeholderColor,
                            ).shimmerEffect(),
                    )
                }

            }

            // Each of the three entries is preceded by a 26dp gap and has a fixed height of 138dp.
            // The right column's stacked heights total 9+15+15+20+15+20+12+24 = 130dp, which fits
            // inside 138dp.
            repeat(3) {

                Spacer(modifier = Modifier.height(26.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(138.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // This narrow left column is the same 36dp width as the dashed line below it,
                    // so the small square and the line share one centre axis.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(36.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Box(
                            modifier = Modifier
                                .padding(top = 5.dp)
                                .size(22.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                        Spacer(
                            modifier = Modifier
                                .height(10.dp)
                        )

                        // Inside the Column, fillMaxHeight takes only the height that remains.
                        // That is 138 - 5 - 22 - 10 = 101dp below the square.
                        DashedLine(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(36.dp),
                            strokeWidth = 0.5.dp,
                            dashLength = 1.dp,
                            gapLength = 3.5.dp,
                            cap = StrokeCap.Round
                        )

                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // Placed after the 36dp column and the 10dp spacer, fillMaxWidth takes the
                    // rest of the row's width.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // The top padding is applied before the size, so it adds 9dp of space
                        // above the 100dp by 15dp bar instead of shrinking it.
                        Box(
                            modifier = Modifier
                                .padding(top = 9.dp)
                                .width(100.dp)
                                .height(15.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                        Spacer(
                            modifier = Modifier.height(15.dp)
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(20.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                        Spacer(
                            modifier = Modifier.height(15.dp)
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(20.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = placeholderColor,
                                ).shimmerEffect(),
                        )

                        Spacer(
                            modifier = Modifier.height(12.dp)
                        )

                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Box(
                                modifier = Modifier
                                    .width(100.dp)
                                    .height(15.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(
                                        color = placeholderColor,
                                    ).shimmerEffect(),
                            )

                            // This weighted spacer absorbs the free width, which pushes the two
                            // 24dp circles to the end of the row.
                            Spacer(modifier = Modifier.weight(1f))

                            Box(
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .background(
                                        color = placeholderColor,
                                    ).shimmerEffect(),
                            )

                            Spacer(modifier = Modifier.width(12.dp))

                            Box(
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .background(
                                        color = placeholderColor,
                                    ).shimmerEffect(),
                            )

                        }

                    }
                }
            }
        }

        // Drawn after the Column, so it lies on top of it. The gradient goes from transparent at
        // the top to solid dialogBackground at the bottom, fading out the last 100dp of the
        // skeleton.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            dialogBackground.copy(alpha = 0.5f),
                            dialogBackground.copy(alpha = 0.9f),
                            dialogBackground
                        )
                    ),
                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 24.dp, bottomStart = 24.dp)
                )
        )

    }
}

// Sweeps a faint highlight across the element, using its measured size for the gradient span.
fun Modifier.shimmerEffect(): Modifier = composed {
    // This colour is the only opaque stop in the three-colour gradient. The two transparent ends
    // fade into it.
    val shimmerColor = Color.White.copy(alpha = 0.05f)
    // The size starts at zero and is filled in by onGloballyPositioned after the first layout.
    // Reading .value during composition makes this modifier recompose when the size changes.
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    // composed runs once per modified element, so each placeholder gets its own infinite
    // transition and its own measured size.
    val transition = rememberInfiniteTransition(label = "ShimmerTransition")

    // The range is two element widths on each side, in pixels. With a width of 100 the offset runs
    // from -200 to 200 over 1000ms and then restarts. Before the first layout the width is zero,
    // so the range is 0 to 0 and nothing moves until the size is known.
    val translateAnim by transition.animateFloat(
        initialValue = -2f * sizeState.value.width,
        targetValue = 2f * sizeState.value.width,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
        ),
        label = "ShimmerOffsetX"
    )

    // The gradient runs diagonally from (t, 0) to (t + width, height), so the bright band is one
    // element-width long and travels with t. Outside that span the gradient clamps to transparent,
    // so the element shows no highlight at the start and end of each sweep. The size is written
    // back after layout. An unchanged IntSize is structurally equal to the old one, so repeated
    // layouts with the same size do not trigger recomposition.
    background(
        brush = Brush.linearGradient(
            colors = listOf(
                Color.Transparent,
                shimmerColor,
                Color.Transparent,
            ),
            start = Offset(translateAnim, 0f),
            end = Offset(translateAnim + sizeState.value.width, sizeState.value.height.toFloat())
        )
    ).onGloballyPositioned { sizeState.value = it.size }
}
