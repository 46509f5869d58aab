/*
 * Lets the user pan and zoom a chosen image behind a fixed cover-shaped frame, then cuts the
 * framed region out of the decoded bitmap and returns it as a saved URI. CoverCropScreen reads the
 * source URI from the shared view model's state. It uses a single hasPopped flag, checked together
 * with the RESUMED lifecycle state, so that back, cancel and confirm navigate at most once.
 * CoverCropView decodes the image through Coil and keeps scale, offset and fixedScale in
 * remembered state. The gesture handler, the on-screen drawing and the confirm handler all read
 * that state. To crop, it rebuilds the image's on-screen bounds with imageBitmapGraphicsLayerRect
 * and converts the frame back into bitmap pixels.
 */
package com.torlavel.social.ui.screens.profile

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import coil.Coil
import coil.request.ImageRequest
import com.torlavel.social.R
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.utils.navigateDelayed
import com.torlavel.social.viewmodel.profile.EditProfileViewModel
import com.torlavel.social.viewmodel.profile.ProfileEvent
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * 封面裁剪屏幕。
 *
 * 从 [EditProfileViewModel] 读取待裁剪图片，处理返回手势并展示裁剪视图。
 *
 * @param navController 用于页面导航跳转
 * @param viewModel 共享的 [EditProfileViewModel] 用于读取待裁剪图片并更新最终背景图
 */
@Composable
fun CoverCropScreen(
    navController: NavController,
    viewModel: EditProfileViewModel
) {
    // collectAsState recomposes the screen on each uiState emission. A null source URI shows the
    // error text instead of the crop view.
    val uiState by viewModel.uiState.collectAsState()
    val sourceBackgroundUriForCrop = uiState.sourceBackgroundUriForCrop
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // Remembered across recompositions, so once it turns true, later back presses, cancels and
    // confirms do nothing, and the BackHandler below is switched off.
    var hasPopped by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    // 仅在页面处于前台且尚未返回时执行一次返回
    val performBack: () -> Unit = {
        if (!hasPopped && lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            hasPopped = true
            // The back and cancel paths pass 1500L to navigateDelayed, while the confirm path
            // calls it with no argument.
            navController.navigateDelayed(1500L)
        }
    }

    // While enabled, this consumes the system back press. If the screen is not RESUMED,
    // performBack does nothing, so the press is swallowed without navigating.
    BackHandler(enabled = !hasPopped) {
        performBack()
    }

    Scaffold(
        containerColor = Color.Black
    ) { innerPadding ->
        if (sourceBackgroundUriForCrop != null) {
            CoverCropView(
                modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
                uri = sourceBackgroundUriForCrop,
                onCropped = { uri ->
                    if (!hasPopped && lifecycleOwner.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED) {
                        hasPopped = true
                        // The event is posted before navigation starts, so the view model already
                        // holds the cropped URI when this screen is left.
                        viewModel.onEvent(ProfileEvent.OnNewBackgroundSelected(uri))
                        navController.navigateDelayed()
                    }
                },
                onCancel = {
                    performBack()
                }
            )
        } else {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("图片加载出错！")
            }
        }
    }
}

/**
 * The crop frame's width divided by its height is aspectRatio. For example, a 1080px-wide view
 * with the default 1.52 gives a frame 1080 by about 710.5px.
 */
@Composable
@SuppressLint("UnusedBoxWithConstraintsScope")
fun CoverCropView(
    modifier: Modifier = Modifier,
    uri: Uri,
    aspectRatio: Float = 1.52f,
    onCropped: (Uri) -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // offset is the graphicsLayer translation in pixels, kept inside the bounds set by the gesture
    // handler. scale is the user's zoom from 1 to 4, applied on top of fixedScale.
    var offset by remember { mutableStateOf(Offset.Zero) }
    var imageBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var isSaving by remember { mutableStateOf(false) }
    var scale by remember { mutableStateOf(1f) }
    // 使图片完全覆盖裁剪框所需的基准缩放，供手势、显示与裁剪计算共用
    var fixedScale by remember { mutableStateOf(1f) }
    // These are refreshed from the constraints on every composition. viewWidth also keys the
    // decode effect, and both values serve as the container size in the crop math.
    var viewWidth by remember { mutableStateOf(0) }
    var viewHeight by remember { mutableStateOf(0) }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
    ) {
        viewWidth = constraints.maxWidth
        viewHeight = constraints.maxHeight

        // The frame spans the full width and is centred vertically. For example, a 1080x2000 view
        // gives a height of 710.5, a top of about 644.7 and a bottom of about 1355.3.
        val cropRectWidth = viewWidth.toFloat()
        val cropRectHeight = cropRectWidth / aspectRatio
        val cropRect = Rect(
            left = 0f,
            top = (viewHeight.toFloat() - cropRectHeight) / 2f,
            right = viewWidth.toFloat(),
            bottom = (viewHeight.toFloat() + cropRectHeight) / 2f
        )

        // This reruns whenever the URI or the width changes. A first pass with zero width returns
        // before doing any decoding.
        LaunchedEffect(key1 = uri, key2 = viewWidth) {
            if (viewWidth <= 0) return@LaunchedEffect

            var imageWidth = 0
            var imageHeight = 0

            try {
                // Reading bounds only gives the image's dimensions without decoding its pixels. If
                // the stream is null or an exception is thrown, both stay 0 and the target size
                // falls back to viewWidth.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream, null, options)
                    imageWidth = options.outWidth
                    imageHeight = options.outHeight
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The decode target is the view width stretched by the image's long-to-short side
            // ratio, capped at 4096. For example, a 4000x3000 photo on a 1080px view gives a ratio
            // of 1.333 and a request bounded by 1440x1440.
            val TARGET_SIZE = if (imageWidth > 0 && imageHeight > 0) {
                val minSide = kotlin.math.min(imageWidth, imageHeight)
                val maxSide = kotlin.math.max(imageWidth, imageHeight)

                // 原图长边与短边之比
                val minMaxRatio = maxSide.toFloat() / minSide.toFloat()
                // 按此比例放大视图宽度作为解码尺寸
                val dynamicCalculatedSize = (viewWidth * minMaxRatio).toInt()

                // 解码尺寸上限为 4096
                kotlin.math.min(dynamicCalculatedSize, 4096)
            } else {
                viewWidth
            }

            // This asks Coil for a software bitmap rather than a hardware one, and bounds the
            // decode to TARGET_SIZE on both axes.
            val request = ImageRequest.Builder(context)
                .data(uri)
                .allowHardware(false)
                .size(TARGET_SIZE, TARGET_SIZE)
                .build()

            val result = Coil.imageLoader(context).execute(request)
            val drawable = result.drawable
            // Any non-bitmap drawable leaves imageBitmap null. That keeps the spinner showing and
            // the confirm button disabled.
            imageBitmap = if (drawable is BitmapDrawable) drawable.bitmap else null
        }

        // The base scale is the larger of the two frame-to-bitmap ratios. For example, a 1440x1080
        // bitmap and a 1080x710.5 frame give max(0.75, 0.658) = 0.75, so the image shows at
        // 1080x810 and covers the frame.
        imageBitmap?.let { bitmap ->
            // 基准缩放：使图片宽高均能覆盖裁剪框
            fixedScale = max(cropRectWidth / bitmap.width, cropRectHeight / bitmap.height)

            // 显示用的总缩放
            val totalScale = fixedScale * scale

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Zoom is clamped first, and the pan limits are then derived from the new
                        // size. Continuing the example at scale 1, maxTx is 0 and maxTy is (810 -
                        // 710.5) / 2 = 49.75, so the image can only move vertically by up to
                        // 49.75px.
                        detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
                            // 1. 限制缩放范围 (1x - 4x)
                            scale = (scale * zoom).coerceIn(1f, 4f)

                            // 2. 基于最新 scale，重新计算当前显示的总尺寸
                            val scaledImageWidth = bitmap.width * fixedScale * scale
                            val scaledImageHeight = bitmap.height * fixedScale * scale

                            // 3. 限制平移范围：确保裁剪框内始终被图片填满
                            val maxTx = (scaledImageWidth - cropRectWidth).coerceAtLeast(0f) / 2f
                            // Half the overflow is allowed on each side because both the image and
                            // the frame are centred in the same full-size container.
                            val maxTy = (scaledImageHeight - cropRectHeight).coerceAtLeast(0f) / 2f

                            val newOffset = offset + pan
                            offset = Offset(
                                x = newOffset.x.coerceIn(-maxTx, maxTx),
                                y = newOffset.y.coerceIn(-maxTy, maxTy)
                            )
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // requiredSize lays the image out at the bitmap's pixel size, centred in the box.
                // graphicsLayer then scales it about its centre and adds the offset, which is the
                // model imageBitmapGraphicsLayerRect reproduces.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "Image to crop",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(androidx.compose.ui.graphics.RectangleShape) // 裁掉超出容器的部分
                        .graphicsLayer(
                            scaleX = totalScale,
                            scaleY = totalScale,
                            translationX = offset.x,
                            translationY = offset.y
                        )
                        .requiredSize(
                            width = with(LocalDensity.current) { bitmap.width.toDp() },
                            height = with(LocalDensity.current) { bitmap.height.toDp() }
                        )
                )
            }

            // ClipOp.Difference dims only the area outside the frame with 70% black. A 2dp white
            // border is then stroked on the frame itself.
            Canvas(modifier = Modifier.fillMaxSize()) {
                val path = Path().apply { addRect(cropRect) }
                clipPath(path, ClipOp.Difference) {
                    drawRect(brush = SolidColor(Color.Black.copy(alpha = 0.7f)))
                }
                drawRect(
                    color = Color.White,
                    topLeft = cropRect.topLeft,
                    size = cropRect.size,
                    style = Stroke(width = 2.dp.toPx())
                )
            }

            // --- 底部操作按钮：使用 Row 布局让两个 TaraMiddleButton 均分空间在同一水平线上 ---
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                TaraMiddleButton(
                    modifier = Modifier.weight(1f),
                    type = AppButtonType.SECONDARY,
                    text = stringResource(R.string.common_cancel),
                    enabled = !isSaving,
                    onClick = onCancel
                )

                Spacer(Modifier.width(16.dp))

                // Setting isSaving disables both buttons and shows the loading state until
                // cropping and saving finish.
                TaraMiddleButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.common_affirm),
                    enabled = !isSaving && imageBitmap != null,
                    isLoading = isSaving,
                    onClick = {
                        isSaving = true
                        scope.launch {
                            val bitmap = imageBitmap!!
                            val totalScale = fixedScale * scale

                            // 图片在屏幕上的实际显示区域
                            val minScreen = imageBitmapGraphicsLayerRect(
                                composableSize = IntSize(viewWidth, viewHeight),
                                imageBitmapSize = IntSize(bitmap.width, bitmap.height),
                                translation = offset,
                                scale = scale,
                                fixedScale = fixedScale
                            )

                            // 将裁剪框的屏幕坐标换算为源图坐标
                            val left = ((cropRect.left - minScreen.left) / totalScale).toInt()
                            // Screen coordinates become bitmap pixels by subtracting the image's
                            // on-screen origin and dividing by totalScale. In the example with
                            // zero offset, the image top is (2000 - 810) / 2 = 595, so top =
                            // (644.7 - 595) / 0.75 = 66, height = 947 and width = 1440.
                            val top = ((cropRect.top - minScreen.top) / totalScale).toInt()
                            val width = (cropRect.width / totalScale).toInt()
                            val height = (cropRect.height / totalScale).toInt()

                            // 限制裁剪区域的起点与尺寸
                            val safeX = left.coerceAtLeast(0)
                            // The start point is clamped at 0, and each size is limited to what
                            // remains of the bitmap past the computed left or top.
                            val safeY = top.coerceAtLeast(0)
                            val safeWidth = kotlin.math.min(width, bitmap.width - left)
                            val safeHeight = kotlin.math.min(height, bitmap.height - top)

                            val croppedBitmap =
                                Bitmap.createBitmap(bitmap, safeX, safeY, safeWidth, safeHeight)
                            // If this returns null, onCropped is not called. The screen stays open
                            // with the buttons enabled again.
                            val croppedUri = saveBitmapToUri(context, croppedBitmap)
                            isSaving = false
                            croppedUri?.let(onCropped)
                        }
                    }
                )
            }
        } ?: CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

/**
 * 计算图片经缩放与平移后在屏幕坐标系中的外接矩形
 * @param composableSize 容器尺寸
 * @param imageBitmapSize bitmap 本身的原始宽高尺寸
 * @param translation 手势产生的平移偏移量
 * @param scale 手指操作的动态当前缩放
 *
 * @param fixedScale 初始填满裁剪框的基准缩放
 *
 * @return 当前图片视觉实际的外接边界矩形(非裁剪区域)
 * */
private fun imageBitmapGraphicsLayerRect(
    composableSize: IntSize,
    imageBitmapSize: IntSize,
    translation: Offset,
    scale: Float,
    fixedScale: Float
): Rect {

    // 最终展现时，图片应用的总缩放系数
    val totalScale = scale * fixedScale

    // 图片应用缩放后的总尺寸（非裁剪区域）
    val scaledWidth = imageBitmapSize.width * totalScale
    // The bounds use the same scale * fixedScale product that the view applies, so they match what
    // is drawn.
    val scaledHeight = imageBitmapSize.height * totalScale

    // 图片在容器中居中显示，此处计算未平移时的初始位置
    val initialX = (composableSize.width - scaledWidth) / 2f
    // The unshifted image is centred in the container. For example, (2000 - 810) / 2 = 595 for the
    // vertical start, and the gesture translation is then added to both corners.
    val initialY = (composableSize.height - scaledHeight) / 2f

    // 叠加手势平移偏移量
    val left = initialX + translation.x
    val top = initialY + translation.y
    val right = left + scaledWidth
    val bottom = top + scaledHeight

    return Rect(left, top, right, bottom)
}
