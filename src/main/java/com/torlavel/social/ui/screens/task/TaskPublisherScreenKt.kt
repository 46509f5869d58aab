/*
 * Shows the task publishing screen, which moves between a prompt step and a content step, and
 * handles leaving it. It gets a TaskViewModel scoped to the navigation back stack entry when there
 * is one, collects its UI state, and switches steps with directional slide animations. One back
 * handler is shared by the system back gesture and both step composables. It cancels the prompt
 * step, leaves at once when nothing was entered, or asks for confirmation. A successful publish
 * navigates away according to the view model's publish platform value.
 */
package com.torlavel.social.ui.screens.task

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.task.TaraTaskPublishPlatform
import com.torlavel.social.viewmodel.task.TaskEditEvent
import com.torlavel.social.viewmodel.task.TaskTaskPublishStep
import com.torlavel.social.viewmodel.task.TaskViewModel
import kotlinx.coroutines.delay

@Composable
fun TaskPublisherScreen(
    navController: NavController,
    // Scoped to the back stack entry with a performance-tracking factory when one is available
    viewModel: TaskViewModel = run {
        // If no owner is provided, checkNotNull throws IllegalStateException with this message, so
        // the screen cannot compose outside a ViewModelStoreOwner.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // When the owner is not a back stack entry, the view model comes from plain hiltViewModel
        // on that owner, without the performance-tracking factory.
        val entry = owner as? NavBackStackEntry
        if (entry == null) {
            hiltViewModel<TaskViewModel>(owner)
        } else {
            val context = LocalContext.current
            // Keyed on entry and context, so the factory is rebuilt only when either changes. The
            // wrapped HiltViewModelFactory does the actual construction, and entry.id is passed
            // alongside it.
            val factory = remember(entry, context) {
                PerformancePageViewModelFactory(entry.id, HiltViewModelFactory(context, entry))
            }
            // The entry's default creation extras are passed explicitly because a custom factory
            // is supplied, so the view model is still created with the entry's arguments.
            viewModel<TaskViewModel>(
                viewModelStoreOwner = entry,
                factory = factory,
                extras = entry.defaultViewModelCreationExtras
            )
        }
    }
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state recomposes this screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    PerformancePageEffect(
        page = PerformancePage.TASK_PUBLISH,
        publisherLoadSnapshot = viewModel.performancePublisherLoadSnapshot
    )
    // Plain remember rather than rememberSaveable, so an open exit dialog is closed again after a
    // configuration change.
    var showExitDialog by remember { mutableStateOf(false) }
    var enableDecorCircleAfterEnter by remember { mutableStateOf(false) }
    // Runs once when the screen enters composition, so the decorative circles are not drawn during
    // the first 400 ms.
    LaunchedEffect(Unit) {
        delay(400)
        enableDecorCircleAfterEnter = true
    }

    // Focus is cleared first. The keyboard controller can be null, and then only the focus is
    // cleared.
    val hideKeyboard = {
        focusManager.clearFocus()
        keyboardController?.hide()
    }

    // Keyed on publishSuccess, so this runs again only when the flag changes. The inner check
    // ignores the false case, which includes the first composition.
    LaunchedEffect(uiState.publishSuccess) {
        if (uiState.publishSuccess) {
            hideKeyboard()
            // An unrecognised platform value falls back to popping, like onboarding and profile.
            // The publish-sheet path first navigates back and then opens
            // ProfileGraph.
            when (viewModel.publishPlatform) {
                TaraTaskPublishPlatform.ONBOARDING_GRAPH.value,
                TaraTaskPublishPlatform.MY_PROFILE.value -> {
                    navController.popBackStack()
                }

                TaraTaskPublishPlatform.PUBLISH_SHEET.value -> {
                    navController.navigateBack()
                    navController.navigateTo(ProfileGraph)
                }

                else -> navController.popBackStack()
            }
        }
    }

    // The trailing Unit makes the lambda's result Unit whatever the if branches evaluate to, so it
    // fits BackHandler and the step composables.
    val onBack = {
        if (uiState.currentStep == TaskTaskPublishStep.INPUT_PROMPT) {
            // While the prompt is streaming or typewriting, back is consumed and does nothing.
            if (!uiState.isPromptSseLoading && !uiState.isPromptTypewriting) {
                viewModel.onEvent(TaskEditEvent.OnCancelClicked)
            }
        } else {
            // isBlank treats whitespace as empty. For example, a demand of "  ", an empty desc and
            // no images leave directly, without the dialog.
            if (uiState.demand.text.isBlank() && uiState.desc.text.isBlank() && uiState.images.isEmpty()) {
                navController.navigateBack()
            } else {
                showExitDialog = true
            }
        }
        Unit
    }

    // Intercepts system back for as long as this screen is composed. The same onBack goes to both
    // steps, so their own back controls behave the same way.
    BackHandler(onBack = onBack)

    if (showExitDialog) {
        // Tapping outside does not close the dialog. Confirming closes it first and then navigates
        // back, discarding the entered content.
        CustomConfirmationDialog(
            onDismissRequest = { showExitDialog = false },
            title = stringResource(R.string.tara_demand_exit_notice),
            confirmButtonText = stringResource(R.string.common_confirm),
            cancelButtonText = stringResource(R.string.common_cancel),
            onConfirm = {
                showExitDialog = false
                navController.navigateBack()
            },
            dismissOnClickOutside = false
        )
    }

    // Recomputed only when uiState.color changes. Each resolved color is passed through
    // ColorHelper.adjustHsl with 0.3f and 0.5f before it is used in the gradient.
    val displayColors = remember(uiState.color) {
        resolveColors(uiState.color).map {
            ColorHelper.adjustHsl(it, 0.3f, 0.5f)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .requireDescription("page:task-publisher"),
        contentAlignment = Alignment.TopStart
    ) {
        // Brush.linearGradient without color stops needs at least two colors, so resolveColors
        // must return two or more for this background.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.linearGradient(displayColors))
        )

        // The circles are drawn only after the delay set above. Both are near-transparent white,
        // with alpha 0x05 and 0x03 out of 0xFF, and are placed from the top center below the
        // status bar. Only the smaller circle is blurred.
        if (enableDecorCircleAfterEnter) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .offset(x = 56.dp, y = 40.dp)
                    .blur(5.dp)
                    .size(114.dp)
                    .background(Color(0x05FFFFFF), CircleShape)
            )

            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .offset(x = 140.dp, y = 50.dp)
                    .width(256.dp)
                    .height(256.dp)
                    .background(Color(0x03FFFFFF), CircleShape)
            )
        }

        // The stateSemantics tag labels every step other than INPUT_CONTENT as the prompt state.
        AnimatedContent(
            targetState = uiState.currentStep,
            modifier = Modifier
                .fillMaxSize()
                .stateSemantics(
                    if (uiState.currentStep == TaskTaskPublishStep.INPUT_CONTENT) {
                        "state:task-publisher-input-content"
                    } else {
                        "state:task-publisher-prompt"
                    }
                ),
            transitionSpec = {
                if (targetState > initialState) {
                    // Moving to a later step in the step type's ordering slides the new step in
                    // from a full width to the right and the old one out to the left. Going back
                    // mirrors this.
                    slideInHorizontally(initialOffsetX = { it }) + fadeIn() togetherWith
                            slideOutHorizontally(targetOffsetX = { -it }) + fadeOut()
                } else {
                    slideInHorizontally(initialOffsetX = { -it }) + fadeIn() togetherWith
                            slideOutHorizontally(targetOffsetX = { it }) + fadeOut()
                }
            },
            label = "StepAnimation"
        ) { step ->
            if (step == TaskTaskPublishStep.INPUT_CONTENT) {
                // Only the content step receives navController. Every other step value renders the
                // prompt step.
                TaskContentStep(
                    navController,
                    viewModel,
                    onBack
                )
            } else {
                TaskPromptStep(
                    viewModel,
                    onBack
                )
            }
        }
    }
}
