/*
 * Renders an onboarding preview of the user's business card and a button that leaves the screen.
 * It collects the view model's uiState and draws the name and avatar from it, using the final
 * values when they are set and the in-progress nickname and avatar otherwise. The rest of the card
 * is drawn with fixed dp offsets: one placeholder bar and four BusinessCardTag rows.
 * BusinessCardTag holds no state and only draws two bars inside a styled tag. The bottom button
 * replaces this screen with the initialization route, so the card screen does not stay on the back
 * stack.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.BusinessCardRoute
import com.torlavel.social.ui.navigation.OnboardingInitializationRoute
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.utils.innerShadow
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

@Composable
fun BusinessCardScreen(
    navController: NavController,
    viewModel: OnboardingViewModel
) {

    // Collecting without an initial value means uiState is a StateFlow. Each new emission
    // recomposes the screen, so name or avatar changes in the view model show up here without any
    // extra wiring.
    val uiState by viewModel.uiState.collectAsState()

    // Scaffold passes innerPadding to the content lambda so the card column is laid out clear of
    // the bottom bar's height.
    Scaffold(
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp, vertical = 40.dp)
                    .height(44.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Box stacks its children in order, so this glow layer is drawn first and the
                // button, which is the next child, is painted over it. Both fill the same
                // 44dp-tall area inside the bar's padding.
                Box(
                    modifier = Modifier.fillMaxSize()
                        .glowingBorderWithDefaults(
                            listOf(
                                Color.White,
                                Color.White,
                            ),
                            cornerRadius = 100.dp,
                            borderWidth = 0.dp,
                            direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                            glowing = true,
                            glowRadius = 30.dp,
                            glowRadiusWidth = 15.dp,
                        )
                )
                // The trailing lambda is the click handler, and it is the only way forward from
                // this screen.
                TaraLargeButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.common_setting)
                ) {
                    navController.navigate(OnboardingInitializationRoute) {
                        // 将当前页面从栈中移除
                        popUpTo(BusinessCardRoute::class) {
                            // Without inclusive, only entries above BusinessCardRoute would be
                            // popped, and this card would remain under the new screen for the back
                            // button to return to.
                            inclusive = true
                        }
                    }
                }
            }
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        // 全屏容器，子元素从顶部开始排列并水平居中
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Moves the card 150dp down from the top of the padded content area. The column does
            // not scroll, so every position below adds on from this offset.
            Spacer(modifier = Modifier.height(150.dp))

            // 卡片本身
            Box(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(168.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(AppColors.TaraGuideBackground)
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart,
            ) {

                // The card is 168dp tall with 16dp padding, so its children get 136dp. Each child
                // sets its own place by padding from TopStart, except this 50dp glow, which is
                // pinned TopEnd. The Row below is 52dp tall and centres the 50dp avatar, so the
                // avatar's top is (52 − 50) / 2 = 1dp; the 1dp top padding here puts the glow
                // directly behind the avatar.
                Box(
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .size(50.dp)
                        .align(Alignment.TopEnd)
                        .glowingBorderWithDefaults(
                            listOf(
                                Color.White,
                                Color.White,
                            ),
                            cornerRadius = 25.dp,
                            borderWidth = 0.dp,
                            direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                            glowing = true,
                            glowRadius = 25.dp,
                            glowRadiusWidth = 6.dp,
                        )
                )

                // The Row is 52dp tall and spans the full card width, so the avatar, as the last
                // child, ends at the same right edge that the glow is aligned to.
                Row(
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the name column all the width left after the 50dp avatar,
                    // so the avatar always keeps its full size.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The fallback happens only when finalUserName is null. Any non-null
                        // value, even one with no visible text, is shown as it is.
                        val finalUserName = uiState.finalUserName ?: uiState.nickname.text
                        // A 24sp font on a 32sp line height, plus the 3dp-padded 14dp bar below,
                        // comes to 52dp, the same as the Row's height.
                        Text(
                            finalUserName,
                            modifier = Modifier,
                            color = AppColors.textPrimary,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Black,
                            lineHeight = 32.sp,
                        )

                        // This is a fixed-width placeholder under the name. It shows no data.
                        Box(
                            modifier = Modifier
                                .padding(vertical = 3.dp)
                                .width(116.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(100.dp))
                                .background(Color(0x29FFFFFF))
                        )
                    }


                    // Like the name, the model prefers finalUserAvatar and falls back to
                    // avatarUri. Coil shows the default avatar while loading and also when loading
                    // fails. The border is drawn on the same CircleShape that the image is clipped
                    // to.
                    AsyncImage(
                        model = uiState.finalUserAvatar ?: uiState.avatarUri,
                        contentDescription = "User Avatar",
                        modifier = Modifier
                            .size(50.dp)
                            .border(
                                width = 2.dp,
                                color = Color.White,
                                shape = CircleShape,
                            )
                            .clip(CircleShape),
                        placeholder = painterResource(R.drawable.ic_default_user_avatar),
                        error = painterResource(R.drawable.ic_default_user_avatar),
                        contentScale = ContentScale.Crop,
                    )
                }

                // 标签行
                BusinessCardTag(
                    modifier = Modifier.padding(top = 72.dp).width(273.dp).height(28.dp),
                    firstWidth = 45,
                    secondWidth = 196,
                    space = 8,
                )

                // 标签行
                BusinessCardTag(
                    modifier = Modifier.padding(top = 108.dp).width(82.dp).height(28.dp),
                    firstWidth = 14,
                    secondWidth = 40,
                    space = 4,
                )

                // 标签行
                BusinessCardTag(
                    modifier = Modifier.padding(start = 90.dp, top = 108.dp).width(82.dp).height(28.dp),
                    firstWidth = 14,
                    secondWidth = 40,
                    space = 4,
                )

                // 标签行
                BusinessCardTag(
                    modifier = Modifier.padding(start = 180.dp, top = 108.dp).width(82.dp).height(28.dp),
                    firstWidth = 14,
                    secondWidth = 40,
                    space = 4,
                )

            }

            // This gap and the 22dp gap below are fixed, like the top spacer, so the two images
            // always sit at the same distance below the card.
            Spacer(modifier = Modifier.height(115.dp))

            // ContentScale.Fit scales the drawable to fit inside 276×25dp without cropping. It
            // keeps the aspect ratio, so the image may not fill both dimensions.
            Image(
                painter = painterResource(id = R.drawable.ic_guide_tara_know_better),
                modifier = Modifier
                    .width(276.dp)
                    .height(25.dp),
                contentDescription = "know better",
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.height(22.dp))

            // This image is sized and scaled the same way as the one above, within a 303×59dp box.
            Image(
                painter = painterResource(id = R.drawable.ic_guide_tara_business_card),
                modifier = Modifier
                    .width(303.dp)
                    .height(59.dp),
                contentDescription = "business card",
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * 名片上的标签：两段占位条，中间间隔 space。
 */
@Composable
fun BusinessCardTag(
    modifier: Modifier,
    firstWidth: Int,
    secondWidth: Int,
    space: Int,
) {
    // Only the bottom-end corner uses the smaller 6dp radius. The background, border and inner
    // shadow all share this one shape, so their outlines match.
    val tagShape = RoundedCornerShape(
        topStart = 12.dp, topEnd = 12.dp,
        bottomEnd = 6.dp, bottomStart = 12.dp
    )

    // Padding comes last in the chain, so it insets only the two bars. The background, border and
    // shadow still cover the full tag. Widths are sized to fill exactly: a 273dp tag leaves 273 −
    // 24 = 249dp inside, and 45 + 8 + 196 = 249. An 82dp tag leaves 58dp, and 14 + 4 + 40 = 58.
    // The height works the same way: 28 − 8 = 20dp, which fits each bar's 3dp offset plus 14dp
    // height.
    Box(
        modifier = modifier
            .background(
                Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.09f),
                        Color.White.copy(alpha = 0.34f),
                    )
                ),
                shape = tagShape,
            )
            .border(
                width = 1.dp,
                shape = tagShape,
                brush = Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.13f),
                        Color.White.copy(alpha = 0.63f),
                    )
                ),
            )
            .innerShadow(
                color = Color(0xFF2ABBBC).copy(alpha = 0.15f),
                blurRadius = 12.dp,
            )
            .padding(horizontal = 12.dp, vertical = 4.dp),
        // 标签内部元素用内边距偏移来模拟对齐
        contentAlignment = Alignment.TopStart,
    ) {
        // The first bar sits at the content's top-left, 3dp down, which centres its 14dp height
        // within the 20dp content height.
        Box(
            modifier = Modifier
                .padding(top = 3.dp)
                .width(firstWidth.dp)
                .height(14.dp)
                .background(
                    Color(0x29FFFFFF),
                    RoundedCornerShape(100.dp)
                )
        )

        // Both bars are aligned to TopStart, so this start padding is the only thing that
        // separates them. For the widest row that is 45 + 8 = 53dp. The padding comes before
        // width, so the bar keeps its full secondWidth after the offset.
        Box(
            modifier = Modifier
                .padding(start = (firstWidth + space).dp, top = 3.dp)
                .width(secondWidth.dp)
                .height(14.dp)
                .background(
                    Color(0x29FFFFFF),
                    RoundedCornerShape(100.dp)
                )
        )
    }
}
