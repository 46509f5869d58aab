/*
 * Shows a screen where the user types a short demand into a single-line field or taps one of up to
 * ten suggested demands, then saves it. Every displayed value comes from the view model's uiState
 * flow, which is collected into a Compose State and read through readUiState. User actions go back
 * to the model as onValueChange, onDemandSelected and onUpdateContent calls. Typed input passes
 * through truncateToWidth with charLimit before the model sees it, and a counter shows
 * measureDisplayWidth against that same limit. When the state reports saveSuccess, the screen
 * clears the flag and navigates back.
 */
package com.torlavel.social.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.DemandUiState
import com.torlavel.social.viewmodel.RecommendDemandViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecommendDemandScreen(
    navController: NavController,
    model: RecommendDemandViewModel = hiltViewModel()
) {
    // The State object is kept, rather than its value, so that later lambdas such as onValueChange
    // read the newest DemandUiState when they run instead of a copy captured at composition time.
    val state = model.uiState.collectAsState()

    val manager = LocalFocusManager.current
    // This is read during composition, so the BackHandler lambda below sees the keyboard
    // visibility from the most recent recomposition, which happens whenever the window insets
    // change.
    val imeVisible = WindowInsets.isImeVisible


    // Back press hides the keyboard first, otherwise leaves the screen
    BackHandler {
        if (imeVisible) {
            manager.clearFocus()
        } else {
            navigateBack(navController)
        }
    }

    // The effect is keyed on saveSuccess, so it restarts only when that flag changes. The flag is
    // reset before navigating because a value left true would make the effect run again the next
    // time it starts with this model, leaving the screen at once.
    LaunchedEffect(state.value.saveSuccess) {
        if (state.value.saveSuccess) {
            model.resetSuccessStatus()
            navigateBack(navController)
        }
    }

    // The Save button sits in the bottomBar with imePadding, so it rises above the keyboard. It is
    // disabled while isLoading is true and shows its loading look while isSaving is true. Focus is
    // cleared before onUpdateContent so the keyboard hides as the save starts.
    Scaffold(
        containerColor = AppColors.tabContainerBackground,
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "",
                containerColor = AppColors.tabContainerBackground,
                onBackClick = { navigateBack(navController) }
            )
        },
        bottomBar = {
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .imePadding()
                    .navigationBarsPadding()
                    .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 32.dp),
                text = stringResource(R.string.common_save),
                enabled = !readUiState(state).isLoading,
                isLoading = readUiState(state).isSaving,
                onClick = {
                    manager.clearFocus()
                    model.onUpdateContent()
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(56.dp))

                Text(
                    text = stringResource(R.string.tara_is_helping_you),
                    color = AppColors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(24.dp))

                // This is a fixed 46dp box with 12dp padding on the top and bottom, which leaves
                // 22dp of height for the text line. The text field and the counter are both
                // children of this box.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .height(46.dp)
                        .border(1.dp, Color(0x4DFFFFFF), RoundedCornerShape(12.dp))
                        .background(Color(0x0DFFFFFF), RoundedCornerShape(12.dp))
                        .padding(top = 12.dp, start = 20.dp, end = 20.dp, bottom = 12.dp)
                ) {
                    val textStyle = LocalTextStyle.current.copy(
                        color = AppColors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    )
                    // Each edit is wrapped by applyTextTransform, with truncateToWidth and the
                    // current charLimit. The model therefore only receives the transformed value
                    // and never the raw keystroke.
                    GlowCursorTextField(
                        value = readUiState(state).content,
                        onValueChange = {
                            val transformedValue = applyTextTransform(it) { rawInput ->
                                truncateToWidth(rawInput, readUiState(state).charLimit, null)
                            }
                            model.onValueChange(transformedValue)
                        },
                        modifier = Modifier.fillMaxSize(),
                        textStyle = textStyle,

                        decorationBox = { innerTextField ->
                            Box(modifier = Modifier.padding(0.dp).fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                                // The hint is drawn only while the model's text is empty. It is
                                // placed before innerTextField in the same CenterStart box, so the
                                // cursor and the typed text draw over it.
                                if (readUiState(state).content.text.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.let_us_know_your_demand),
                                        color = AppColors.textTertiary,
                                        fontSize = 16.sp
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )

                    // The counter shows the measured display width rather than the character
                    // count. For example, a measured width of 12 with a charLimit of 30 reads
                    // 12/30.
                    val charCount = "${measureDisplayWidth(readUiState(state).content.text)}/${readUiState(state).charLimit}"
                    Text(
                        text = charCount,
                        color = AppColors.textTertiary,
                        fontSize = 12.sp,
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Setting maxItemsInEachRow to Int.MAX_VALUE removes any per-row count limit, so
                // chips wrap to a new row only when the available width runs out.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    maxItemsInEachRow = Int.MAX_VALUE,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A null demands list shows no chips, and take(10) caps the list. For example,
                    // 14 suggestions render as the first 10. The remember call inside forEach is
                    // tied to each chip's position in the loop.
                    readUiState(state).demands?.take(10)?.forEach { demand ->
                        val interactionSource = remember { MutableInteractionSource() }
                        // Tapping a chip only reports the chosen string through onDemandSelected.
                        // Any change to the field's content has to come back through uiState.
                        Box(
                            modifier = Modifier.background(
                                    color = Color(0x0DFFFFFF),
                                    shape = RoundedCornerShape(12.dp)
                                )
                                .clickableWithoutDoubleClickNoIndication(
                                    interactionSource = interactionSource,
                                    onClick = { model.onDemandSelected(demand) }
                                )
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = demand,
                                color = AppColors.textSecondary,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Reading state.value at each call site means callbacks and composition both get the value that is
 * current at that moment.
 */
private fun readUiState(state: State<DemandUiState>): DemandUiState = state.value
