/*
 * Runs the avatar crop step of profile editing. AvatarCropScreen reads the image to crop from the
 * edit-profile view model's state and passes it to CropView, which hands the work to CoverCropView
 * with a square ratio. A finished crop sends the new URI to the view model and then leaves the
 * screen, while back and cancel leave without changing anything. Both exits share the hasPopped
 * flag and a RESUMED check, so only the first of them navigates.
 */
package com.torlavel.social.ui.screens.profile

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.utils.navigateDelayed
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent

/**
 * A square crop view for avatars: the same view as the cover crop, with a 1:1 crop box.
 */
@Composable
fun CropView(
    modifier: Modifier = Modifier,
    uri: Uri,
    onCropped: (Uri) -> Unit,
    onCancel: () -> Unit,
) {
    // All cropping is done by CoverCropView; the aspect ratio of 1f is what makes the crop box
    // square.
    CoverCropView(
        modifier = modifier,
        uri = uri,
        aspectRatio = 1f,
        onCropped = onCropped,
        onCancel = onCancel,
    )
}

/**
 * 头像裁剪屏幕。
 *
 * 从 [EditProfileViewModel] 读取待裁剪头像，裁剪后更新头像并返回；与封面裁剪一样只返回一次。
 * parentRoute 为回退栈中的编辑资料页路由，找不到时为 null。
 */
@Composable
fun AvatarCropScreen(
    navController: NavController,
    viewModel: EditProfileViewModel,
    parentRoute: EditProfileRoute?,
) {
    val uiState by viewModel.uiState.collectAsState()
    val sourceAvatarUriForCrop = uiState.sourceAvatarUriForCrop
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // Remembered across recompositions. Once it is true, performBack, the crop callback and the
    // BackHandler all stop acting, so a double tap, or a back press racing a crop, navigates only
    // once.
    var hasPopped by remember { mutableStateOf(false) }

    val performBack: () -> Unit = {
        if (!hasPopped && lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            // The flag is set before navigating, so a second call in the same frame is already
            // blocked.
            hasPopped = true
            navController.navigateDelayed(1500L)
        }
    }

    // Disabled after the first exit, so later back presses are no longer intercepted here.
    BackHandler(enabled = !hasPopped) {
        performBack()
    }

    Scaffold(
        containerColor = Color.Black
    ) { innerPadding ->
        if (sourceAvatarUriForCrop != null) {
            CropView(
                modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
                uri = sourceAvatarUriForCrop,
                onCropped = { uri ->
                    if (!hasPopped && lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        hasPopped = true
                        // The cropped URI reaches the view model before the screen navigates away,
                        // and only on the first accepted crop.
                        viewModel.onEvent(ProfileEvent.OnNewAvatarSelected(uri))
                        navController.navigateDelayed()
                    }
                },
                onCancel = {
                    performBack()
                }
            )
        } else {
            // Shown whenever the state holds no source URI; in this branch only the back handler
            // leaves the screen.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("图片加载出错！")
            }
        }
    }
}
