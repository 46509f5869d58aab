/*
 * Shows a square preview of the user's avatar or cover image and offers a button that opens the
 * system photo picker to choose a replacement. The composable reads uiState from
 * EditProfileViewModel and prefers a pending new URI over the stored URL for the preview. A
 * successful pick sends a crop event carrying the URI and then navigates to the matching crop
 * route. On first composition, when the screen was opened from a profile screen, it first sends
 * OnBackPressed to the view model. The type argument picks the title, button text, crop event and
 * route, and whether the preview is clipped to a circle.
 */
package com.torlavel.social.ui.screens.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.android.basiclib.utils.AppGlobals
import com.torlavel.social.R
import com.torlavel.social.theme.dialogBackground
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.navigation.AvatarCropRoute
import com.torlavel.social.ui.navigation.CoverCropRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent

/**
 * Every type check below compares only against EDIT_TYPE_AVATAR, so any other value, not just
 * EDIT_TYPE_COVER, takes the cover path.
 */
val EDIT_TYPE_AVATAR = 1

val EDIT_TYPE_COVER = 2

@Composable
fun AvatarAndCoverEditScreen(navController: NavController, viewModel: EditProfileViewModel, type: Int = EDIT_TYPE_AVATAR) {
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps this flag for the back stack entry, so coming back from a crop screen
    // or rotating does not repeat the entry check, although LaunchedEffect(Unit) runs again
    // whenever the screen re-enters composition.
    var isFirstEntry by rememberSaveable { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // Only on the first entry, and only when coming from a profile screen
        if (isFirstEntry) {
            // previousBackStackEntry is the entry directly below this one, which tells where the
            // user came from, and it is null when this screen is the root.
            val previous = navController.previousBackStackEntry
            if (previous != null &&
                (previous.destination.hasRoute(MyProfileRoute::class) ||
                        previous.destination.hasRoute(UserProfileRoute::class))
            ) {
                // The event is sent only when the previous destination is MyProfileRoute or
                // UserProfileRoute, and arriving from any other destination sends nothing here.
                viewModel.onEvent(ProfileEvent.OnBackPressed)
            }
            // The flag is cleared whatever the origin was, so the check runs at most once for this
            // saved entry.
            isFirstEntry = false
        }
    }
    // The picker passes null when the user closes it without choosing, and then no event is sent
    // and no navigation happens.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            if (type == EDIT_TYPE_AVATAR) {
                // Avatar picks go through OnStartCrop and AvatarCropRoute, while cover picks use
                // OnBackgroundCrop and CoverCropRoute, and each event is sent before navigate is
                // called.
                viewModel.onEvent(ProfileEvent.OnStartCrop(uri))
                navController.navigate(AvatarCropRoute)
            } else {
                viewModel.onEvent(ProfileEvent.OnBackgroundCrop(uri))
                navController.navigate(CoverCropRoute)
            }

        }
    }
    // For example, if newAvatarUri is null and avatarUrl holds a remote URL, that URL is
    // previewed, but as soon as newAvatarUri is non-null it is shown instead.
    val imageToShow = if (type == EDIT_TYPE_AVATAR) {
        uiState.newAvatarUri ?: uiState.avatarUrl
    } else {
        uiState.newBackgroundUri ?: uiState.backgroundUrl
    }

    Scaffold(
        topBar = {
            CommonTitleBar(
                navController,
                title = AppGlobals.getStringById(
                    if (type == EDIT_TYPE_AVATAR) R.string.edit_avatar
                    else R.string.edit_cover
                )
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()

            // While loading, the spinner replaces both the preview and the upload button, so a new
            // pick cannot be started.
            if (uiState.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CommonLoading()
                }
            } else {
                // This spacer and the one after the preview share the leftover height equally,
                // which centres the square preview vertically above the button.
                Spacer(Modifier.weight(1f))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // String interpolation turns any value, null included, into text, so only a
                    // value whose text form is empty shows the load-failure message.
                    if ("$imageToShow".isNotEmpty()) {

                        AsyncImage(
                            model = imageToShow,
                            contentDescription = "Avatar Preview",
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(
                                    if (type == EDIT_TYPE_AVATAR) {
                                        // Only avatars are clipped to a circle, and covers keep
                                        // square edges, while ContentScale.Fit keeps the whole
                                        // image visible inside the square box.
                                        Modifier.clip(CircleShape)
                                    } else {
                                        Modifier
                                    }
                                ),
                            placeholder = rememberAsyncImagePainter(uiState.tempBgUri),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        Text(stringResource(R.string.load_fail), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }

                Spacer(Modifier.weight(1f))

                // The padding comes before the clip, click handler and background, so the 24 dp
                // side margins and the 32 dp bottom margin stay outside the tappable, shaded area.
                // imePadding and navigationBarsPadding lift the button above the keyboard and the
                // system navigation bar.
                Row(
                    modifier = Modifier
                        .imePadding()
                        .navigationBarsPadding()
                        .padding(start = 24.dp, end = 24.dp, bottom = 32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickableWithoutDoubleClick(
                            onClick = {
                                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            }
                        )
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(
                            color = dialogBackground,
                            shape = RoundedCornerShape(16.dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label fades to half alpha whenever isPressed, collected from
                    // interactionSource, is true.
                    Text(
                        text = stringResource(
                            if (type == EDIT_TYPE_AVATAR) {
                                R.string.upload_new_avatar
                            } else {
                                R.string.upload_new_cover
                            }
                        ),
                        color = if (isPressed) textPrimary.copy(0.5f) else textPrimary,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .weight(1f)
                    )
                    // Because the label has weight(1f), it takes up the free width and pushes this
                    // icon to the right end of the row.
                    Icon(
                        painter = painterResource(R.drawable.ic_chat_images),
                        contentDescription = "select image",
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(24.dp)
                    )
                }
            }
        }
    }
}
