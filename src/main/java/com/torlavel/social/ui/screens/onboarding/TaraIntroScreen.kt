/*
 * Shows an animated introduction to Tara on a black screen, then sends the user to the business
 * card step. A LaunchedEffect coroutine flips three remembered flags on a timer. The flags drive
 * an upward slide of the avatar column and a fade-in of the confirm button in the Scaffold's
 * bottom bar. The button's click is the only way forward: it navigates to BusinessCardRoute and
 * removes this screen from the back stack.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.BusinessCardRoute
import com.torlavel.social.ui.navigation.TaraIntroRoute
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import kotlinx.coroutines.delay

@Composable
internal fun TaraIntroScreen(
    navController: NavController,
    viewModel: OnboardingViewModel
) {
    // Plain remember, not rememberSaveable, so all three flags start false whenever the
    // composition is recreated, and the timed sequence then plays again from the start.
    var offsetAnim by remember { mutableStateOf(false) }
    var showTara by remember { mutableStateOf(false) }
    var showButton by remember { mutableStateOf(false) }

    // The offset eases linearly from 0dp to -100dp over 500ms once offsetAnim turns true. It never
    // animates back, because nothing resets the flag.
    val animatedOffsetY by animateDpAsState(
        targetValue = if (offsetAnim) (-100).dp else 0.dp,
        animationSpec = tween(
            durationMillis = 500,
            easing = LinearEasing
        ),
        label = "columnOffsetY"
    )

    // 이미지와 텍스트가 순차적으로 나타나도록 지연 처리
    LaunchedEffect(Unit) {
        // The column stays still for the first 2000ms.
        delay(2000)
        offsetAnim = true
        // Timeline from entry: the slide starts at 2000ms and ends at 2500ms, showTara turns true
        // at 2300ms, and showButton turns true at 2800ms.
        delay(300)
        showTara = true
        delay(500)
        // The button's 500ms fade then finishes at about 3300ms. LaunchedEffect(Unit) runs this
        // block once per entry into composition and cancels it if the screen leaves composition
        // first.
        showButton = true
    }

    Scaffold(
        bottomBar = {
            AnimatedVisibility(
                visible = showButton,
                enter = fadeIn(animationSpec = tween(durationMillis = 500))
            ) {
                // The 50dp-high slot sits above the navigation bar with a 40dp margin above and
                // below. It stacks the glow layer and the button in the same space.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 24.dp, vertical = 40.dp)
                        .height(50.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Declared before the button, so the Box draws it underneath. The white glow
                    // fills the whole 50dp slot and shows around the button's edges.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .glowingBorderWithDefaults(
                                colors = listOf(
                                    Color.White,
                                    Color.White
                                ),
                                cornerRadius = 100.dp,
                                borderWidth = 0.dp,
                                direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                                glowing = true,
                                glowRadius = 30.dp,      // 빛 번짐 범위
                                glowRadiusWidth = 15.dp,   // 빛 강도
                            ),
                    )
                    // Placed last in the Box so it draws on top of the glow layer and receives the
                    // taps.
                    TaraLargeButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.common_got_it),
                        onClick = {
                            navController.navigate(BusinessCardRoute) {
                                // With inclusive = true, TaraIntroRoute itself is popped as well.
                                // Pressing back from the business card screen therefore does not
                                // return here.
                                popUpTo<TaraIntroRoute> {
                                    inclusive = true
                                }
                            }
                        },
                    )
                }
            }
        },
        containerColor = Color.Black
    ) { innerPadding ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            contentAlignment = Alignment.TopCenter
        ) {
            // The offset lambda reads animatedOffsetY during placement, so each animation frame
            // moves the column without changing its measured layout. The 188dp top padding is the
            // resting position, and the slide lifts it to 88dp below the top of the content area.
            Column(
                modifier = Modifier
                    .padding(top = 188.dp)
                    .offset { IntOffset(0, animatedOffsetY.roundToPx()) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //내부 원 위치
                Box(
                    modifier = Modifier
                        .size(110.dp + 36.dp * 2),
                    contentAlignment = Alignment.Center
                ) {
                    // The outer box is 110dp + 2 × 36dp = 182dp square. That leaves a 36dp margin
                    // on every side of this 110dp square, matching its glowRadius of 36dp.
                    Box(
                        modifier = Modifier
                            .size(110.dp)
                            .background(Color.Black, shape = RoundedCornerShape(38.dp))
                            .clip(RoundedCornerShape(38.dp))
                            .glowingBorderWithDefaults(
                                colors = listOf(
                                    Color(0xFF3333FF),
                                    Color(0xFF3377FF),
                                    Color(0xFFFF336A),
                                    Color(0xFFFFE628)
                                ),
                                38.dp,
                                borderWidth = 0.dp,
                                glowing = true,
                                glowRadius = 36.dp,
                                glowRadiusWidth = 15.dp
                            ),
                    )
                    // Same 110dp size, 38dp corner radius and black fill as the glow box, and
                    // declared after it. The avatar therefore covers that box exactly.
                    Image(
                        painter = painterResource(id = R.drawable.ic_guide_tara_setting_icon),
                        contentDescription = "Tara Avatar",
                        modifier = Modifier
                            .size(110.dp)
                            .background(Color.Black, shape = RoundedCornerShape(38.dp))
                            .clip(RoundedCornerShape(38.dp)),
                    )
                }

                // The 2dp horizontal and 5dp vertical padding leave a 182 × 28dp area inside the
                // 186 × 38dp bounds. ContentScale.Fit scales the drawable into that area without
                // changing its aspect ratio.
                Image(
                    painter = painterResource(id = R.drawable.ic_guide_tara_setting_tara),
                    contentDescription = "I'm Tara",
                    modifier = Modifier
                        .width(186.dp)
                        .height(38.dp)
                        .padding(horizontal = 2.dp, vertical = 5.dp),
                    contentScale = ContentScale.Fit
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Fit keeps the drawable's aspect ratio inside 300 × 58dp, so it may not fill both
                // dimensions.
                Image(
                    painter = painterResource(id = R.drawable.ic_guide_tara_setting_assitant),
                    modifier = Modifier
                        .width(300.dp)
                        .height(58.dp),
                    contentScale = ContentScale.Fit,
                    contentDescription = null
                )
            }

            AnimatedVisibility(
                visible = showTara,
                enter = fadeIn(animationSpec = tween(durationMillis = 500))
            ) {}
        }
    }
}
