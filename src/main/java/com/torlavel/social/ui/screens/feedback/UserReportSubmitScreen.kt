/*
 * Builds a report screen where the user writes a required description, attaches optional images
 * and submits both. All state lives in UserReportSubmitViewModel: the screen reads uiState and
 * turns each user action (text edit, image picked, image removed, submit) into a ReportDescEvent
 * passed to viewModel.onEvent. The three widgets hold no report data of their own and only render
 * what they are given and forward callbacks. A separate submitSuccessEvent stream, collected once,
 * moves navigation off the screen after a successful submit.
 */
package com.torlavel.social.ui.screens.feedback

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.LocalTextStyle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberImagePainter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.feedback.ReportDescEvent
import com.torlavel.social.viewmodel.feedback.UserReportSubmitViewModel

/**
 * Shows an add tile only while imageList is empty; once one image is present, the tile is replaced
 * by the thumbnail row, so the only way back to it is removing every image.
 */
@Composable
fun ReportImagesWidget(
    imageList: List<Uri>,
    onAddImageClick: () -> Unit, onRemoveClick: (Uri) -> Unit
) {
    // Color(0x14FFFFFF) is ARGB with alpha 0x14 (20 of 255, about 8%), a faint white panel over
    // the black screen; ReportDescWidget uses the same panel style.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14FFFFFF))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.common_upload_images_tip),
            color = Color.White,
            fontSize = 16.sp, fontWeight = FontWeight(500)
        )

        Spacer(modifier = Modifier.height(16.dp))
        if (imageList.isEmpty()) {
            // The 12dp clip bounds the tile, while the background is painted with its own 8dp
            // corners inside that clip.
            Box(
                modifier = Modifier.size(80.dp).requireDescription("User report add image button")
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0x0AFFFFFF), RoundedCornerShape(8.dp))
                    .clickableWithoutDoubleClick { onAddImageClick() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(R.drawable.ic_feedback_report_add_image),
                    contentDescription = null
                )
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    itemsIndexed(
                        items = imageList
                    ) { _, uri ->
                        ImageItemWidget(uri, onRemoveClick)
                    }
                })
        }
    }
}

/**
 * Renders one 80dp thumbnail cropped to fill its square, with a remove control in the top-right
 * corner that reports this uri back to the caller.
 */
@Composable
fun ImageItemWidget(
    uri: Uri,
    onRemoveClick: (Uri) -> Unit
) {
    // One remembered interaction source is shared by the clickable outer box and the indication on
    // the inner circle, so presses on the 26dp target are shown on the 16dp circle; remember keeps
    // the same instance across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier.size(80.dp).requireDescription("User report selected image")
            .clip(RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopEnd
    ) {
        Image(
            painter = rememberImagePainter(uri),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The outer box takes the clicks; its ripple is drawn on the small inner circle
        Box(
            modifier = Modifier.size(26.dp)
                .clickableWithoutDoubleClickNoIndication(
                    interactionSource = interactionSource,
                    onClick = {
                        onRemoveClick(uri)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // A 16dp box clipped with 8dp corners is a full circle, and the bounded ripple is
            // clipped to that circle.
            Box(
                modifier = Modifier.size(16.dp).clip(RoundedCornerShape(8.dp))
                    .background(Color.White)
                    .indication(
                        interactionSource,
                        ripple(
                            bounded = true, radius = 16.dp,
                            color = Color.White.copy(0.3f)
                        )
                    ), contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = AppColors.iconBackground
                )
            }
        }
    }
}


/**
 * A controlled field: it shows reportDesc as given and never stores text itself, so an edit
 * appears only after the caller feeds the new value back through reportDesc.
 */
@Composable
fun ReportDescWidget(
    reportDesc: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14FFFFFF))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val normalColor = Color.White
        val normalSize = 16.sp
        val normalWeight = FontWeight(500)
        // The red asterisk marks the description as required, matching the submit button, which is
        // enabled only for non-blank text.
        val asteriskColor = Color(0xFFE35661)
        val asteriskSize = 15.sp
        val asteriskWeight = FontWeight(500)


        // The tip and the asterisk are built as one annotated string, so the asterisk follows the
        // tip in the same line flow with its own colour and size.
        val annotatedText = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = normalColor,
                    fontSize = normalSize,
                    fontWeight = normalWeight
                )
            ) {
                append(stringResource(R.string.user_feedback_report_desc_tip))
            }
            withStyle(
                SpanStyle(
                    color = asteriskColor,
                    fontSize = asteriskSize,
                    fontWeight = asteriskWeight
                )
            ) {
                append(stringResource(R.string.common_asterisk))
            }
        }

        Text(
            text = annotatedText
        )

        Spacer(modifier = Modifier.height(16.dp))

        GlowCursorTextField(
            value = reportDesc,
            onValueChange = {
                onValueChange(applyTextTransform(it) {
                    // The inner it shadows the outer TextFieldValue and is the argument
                    // applyTextTransform passes in; the caller receives the transformed value, not
                    // the raw edit.
                    it.truncateToWidth(400, null)
                })
            },
            textStyle = LocalTextStyle.current.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = Color.White.copy(0.9f),
                lineHeight = 20.sp
            ),
            modifier = Modifier.fillMaxWidth().height(100.dp)
                .requireDescription("User report description input"),
            decorationBox = {
                Box(
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp))
                        .background(Color(0x0AFFFFFF)).padding(8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The placeholder is shown only for an empty text; a single space already
                    // hides it, even though such text still leaves the submit button disabled.
                    if (reportDesc.text.isEmpty()) {
                        Text(
                            text = stringResource(id = R.string.user_feedback_report_desc_placeholder),
                            color = Color.White.copy(0.4f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp
                        )
                    }
                    // The content handed to the decoration box is drawn after the placeholder, so
                    // in the shared Box it sits on top of the placeholder.
                    it()
                }
            }
        )
    }
}

/**
 * Wires the view model to the widgets: text and image changes go in as events, and uiState comes
 * back to drive the field, the thumbnails and the submit button.
 */
@Composable
fun UserReportSubmitScreen(
    navController: NavController,
    viewModel: UserReportSubmitViewModel = hiltViewModel()
) {
    // Each new uiState emission recomposes the screen with the current description, images and
    // submitting flag.
    val uiState by viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current

    // The picker result is a Uri, or null if the user closes the picker without choosing, and it
    // is passed to ImageSelected unchanged.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) {
        viewModel.onEvent(ReportDescEvent.ImageSelected(it))
    }

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves, so a success event is handled only while this screen is shown.
    LaunchedEffect(Unit) {
        viewModel.submitSuccessEvent.collect {
            // Leave this screen and the one below it
            navController.popBackStack()
            navController.popBackStack()
        }
    }

    Scaffold(
        modifier = Modifier.requireDescription("User report submit page"),
        containerColor = Color.Black,
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.user_feedback_report_title),
                onBackClick = {
                    navController.navigateBack()
                },
                containerColor = Color.Black
            )
        },
        bottomBar = {
            Box(modifier = Modifier.fillMaxWidth().imePadding().navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp).background(Color.Black)
                .padding(top = 8.dp, bottom = 12.dp), contentAlignment = Alignment.TopStart) {
                // Images are optional: the button depends only on the description, so "   " keeps
                // it disabled while "a" enables it, and isLoading reflects an in-flight submit.
                TaraLargeButton(
                    modifier = Modifier.fillMaxWidth()
                        .requireDescription("User report submit button"),
                    text = stringResource(R.string.common_commit),
                    enabled = uiState.reportDesc.text.isNotBlank(),
                    isLoading = uiState.isSubmitting,
                    onClick = {
                        viewModel.onEvent(ReportDescEvent.Submit)
                    }
                )
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                // A tap anywhere in the content area that no child consumes clears focus, which
                // dismisses the keyboard from the description field.
                detectTapGestures {
                    focusManager.clearFocus()
                }
            }
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Vertical scrolling keeps both panels reachable when the keyboard or a small screen
            // leaves less height than the content needs.
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ReportDescWidget(
                    uiState.reportDesc, onValueChange = {
                        viewModel.onEvent(ReportDescEvent.TextChanged(it))
                    })

                Spacer(modifier = Modifier.height(12.dp))
                // The picker request uses ImageOnly, so the system picker offers images and no
                // videos.
                ReportImagesWidget(
                    uiState.imageList, onAddImageClick = {
                        photoPickerLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    },
                    onRemoveClick = {
                        viewModel.onEvent(ReportDescEvent.ImageRemoved(it))
                    })
            }

        }
    }
}
