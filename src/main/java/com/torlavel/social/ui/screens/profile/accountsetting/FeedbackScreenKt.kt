/*
 * Builds a Compose feedback form whose state lives in FeedbackViewModel: the screen collects
 * uiState plus the content and contact field flows, draws them, and sends every edit, type switch,
 * image pick or removal and the submit tap back to the view model. The form stacks a two-option
 * type toggle, a content box that must be non-blank to submit, an image row fed by a photo picker,
 * and a contact field, with the submit button pinned in the bottom bar. Success arrives through
 * the view model's submitSuccessEvent stream and closes the screen by popping the back stack. The
 * smaller composables below share sizes and text styles, so image tiles and section headings
 * match.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.theme.OutLine
import com.torlavel.social.theme.StateCardBackground
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.rememberPhotoPickerLauncher
import com.torlavel.social.viewmodel.profile.FeedbackType
import com.torlavel.social.viewmodel.profile.FeedbackViewModel

/**
 * Shared by the add tile and every picked-image tile so both kinds of tile have the same footprint
 * in the row.
 */
val imageSize = 64.dp
val imageCornerRadius = 12.dp

/**
 * Draws the image row from a list it does not own; it only reports taps through the two callbacks.
 * The caller has to update imageList for the row to change. With an empty list it shows only the
 * add tile, and with any images it shows only the thumbnails.
 */
@Composable
fun FeedbackImageWidget(
    imageList :List<Uri>,
    onAddClick : () -> Unit,
    onImageRemove: (Uri) -> Unit
) {
    // Lays tiles out horizontally with no spacing, so they sit edge to edge unless the tiles add
    // their own padding.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Items are keyed by position here, so removing one URI shifts the tiles after it into new
        // slots.
        items(imageList) { uri ->
            ImageItemWidget(uri, onImageRemove)
        }
        // Only the first image is uploaded, so the add tile shows only while none is picked.
        if (imageList.isEmpty()) item {
            // The add tile takes the thumbnail size and corner radius, so it looks like an empty
            // image slot.
            Box(
                modifier = Modifier
                    .size(imageSize)
                    .clip(RoundedCornerShape(imageCornerRadius))
                    .background(StateCardBackground)
                    .clickableWithoutDoubleClickNoIndication(onClick = onAddClick),
                contentAlignment = Alignment.Center
            ) {
                androidx.compose.material3.Icon(
                    painter = painterResource(R.drawable.ic_feedback_report_add_image),
                    contentDescription = "Feedback add image button",
                    modifier = Modifier.size(20.dp),
                    tint = TextSecondary
                )
            }
        }
    }
}

/**
 * Holds no form data of its own; every field value and flag comes from the view model's flows.
 * Taps and edits become view model calls, so the screen redraws only after those flows emit.
 */
@Composable
fun FeedbackScreen(
    navController: NavController,
    viewModel: FeedbackViewModel = hiltViewModel()
) {
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Supplies the selected feedback type, the picked image list and the loading flag used by the
    // submit button.
    val uiState by viewModel.uiState.collectAsState()
    // The content field's value object comes straight from the view model, so every keystroke goes
    // through onContentChanged and back before it shows up.
    val feedbackContentField by viewModel.feedbackFieldValue.collectAsState()
    val contactField by viewModel.contactFieldValue.collectAsState()

    // Only the first returned URI is forwarded. If the picker returns nothing, firstOrNull yields
    // null and that null is what onImageSelected receives.
    val photoPickerLauncher = rememberPhotoPickerLauncher(1) { uris ->
        viewModel.onImageSelected(uris.firstOrNull())
    }

    // Remembered on both keys, so the same lambda instance is reused until the focus manager or
    // keyboard controller changes.
    val hideKeyboard = remember(focusManager, keyboardController) {
        {
            focusManager.clearFocus()
            keyboardController?.hide()
            // keyboardController?.hide() has type Unit?, so this trailing Unit makes the lambda's
            // type () -> Unit.
            Unit
        }
    }

    // Keyed on Unit, so one collector starts when the screen enters composition and is cancelled
    // when it leaves. Each emission while it runs pops the back stack once.
    LaunchedEffect(Unit) {
        viewModel.submitSuccessEvent.collect {
            navController.popBackStack()
        }
    }

    // The content slot gets innerPadding so both the divider and the scrolling column start below
    // the title bar and end above the bottom bar.
    Scaffold(

        topBar = {
            CommonTitleBar(navController, stringResource(R.string.feedback_title), onBackClick = {
                navController.popBackStack()
            })
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(vertical = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                // The button sits in a bottom bar padded for the navigation bar and the keyboard,
                // so it stays visible while typing. It is enabled only when the content has a
                // non-space character: "   " trims to "" and disables it, while " a " trims to "a"
                // and enables it. The contact field and images play no part in this check.
                TaraLargeButton(
                    modifier = Modifier.width(195.dp),
                    text = stringResource(R.string.common_commit),
                    enabled = feedbackContentField.text.trim().isNotEmpty(),
                    isLoading = uiState.isLoading,
                    onClick = { viewModel.submit() }
                )
            }

        },
        containerColor = Color.Black,
        content = { innerPadding ->
            HorizontalDivider(
                modifier = Modifier.padding(innerPadding),
                color = OutLine
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 20.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top, 
                horizontalAlignment = Alignment.Start  
            ) {

                // The 16dp gap keeps the first heading clear of the divider drawn at the top of
                // the content area.
                Spacer(modifier = Modifier.height(16.dp))

                FeedbackTitleText(text = stringResource(R.string.feedback_type_title))

                Spacer(modifier = Modifier.height(8.dp))

                // The 40dp row minus 4dp padding on each side leaves 32dp, which each type button
                // fills through fillMaxHeight. Equal weights split the remaining width in half.
                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(StateCardBackground, RoundedCornerShape(12.dp))
                        .padding(4.dp),
                ) {
                    // Each segment is selected by comparing uiState.type with its own
                    // FeedbackType, so only one can appear selected at a time.
                    FeedbackTypeButton(modifier = Modifier.weight(1f), text = stringResource(R.string.feedback_type_feedback_problem), selected = uiState.type == FeedbackType.FEEDBACK_PROBLEM, onClick = { viewModel.changeFeedbackType(FeedbackType.FEEDBACK_PROBLEM) })
                    FeedbackTypeButton(modifier = Modifier.weight(1f), text = stringResource(R.string.feedback_type_offer_suggestion), selected = uiState.type == FeedbackType.OFFER_SUGGESTION, onClick = { viewModel.changeFeedbackType(FeedbackType.OFFER_SUGGESTION) })
                }

                Spacer(modifier = Modifier.height(24.dp))

                // The asterisk beside this heading is drawn by hand, separate from
                // FeedbackTitleText.
                Row {
                    FeedbackTitleText(text = stringResource(R.string.feedback_content_title))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.common_asterisk),
                        style = TextStyle(
                            color = Color(0xE5FF4D4D),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // The fixed 170dp height bounds the content box, and the decoration lambda just
                // draws the inner text field with no placeholder.
                GlowCursorTextField(
                    value = feedbackContentField,
                    onValueChange = { viewModel.onContentChanged(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(170.dp)
                        .border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(16.dp))
                        .background(StateCardBackground, RoundedCornerShape(16.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    textStyle = TextStyle(
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp,
                    ),
                ) { innerTextField ->
                    innerTextField()
                }

                Spacer(modifier = Modifier.height(24.dp))

                FeedbackTitleText(text = stringResource(R.string.feedback_upload_image_title))
                Spacer(modifier = Modifier.height(8.dp))
                // The add callback is remembered on hideKeyboard and the launcher. It clears focus
                // and hides the keyboard before opening the picker, so no text field keeps focus
                // while the picker is shown.
                FeedbackImageWidget(
                    imageList = uiState.imageList,
                    onAddClick = remember(hideKeyboard, photoPickerLauncher) {
                        {
                            hideKeyboard()
                            photoPickerLauncher()
                        }
                    },
                    onImageRemove = { viewModel.onImageRemoved(it) }
                )

                Spacer(modifier = Modifier.height(24.dp))
                FeedbackTitleText(text = stringResource(R.string.feedback_contact_title))
                Spacer(modifier = Modifier.height(8.dp))
                // KeyboardType.Number only asks the soft keyboard for a numeric layout. It is a
                // hint passed through KeyboardOptions and does not on its own limit what the value
                // can hold.
                GlowCursorTextField(
                    value = contactField,
                    onValueChange = { viewModel.onContactChanged(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 56.dp)
                        .background(StateCardBackground, RoundedCornerShape(16.dp))
                        .border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(16.dp))
                        .padding(horizontal = 16.dp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    textStyle = TextStyle(
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp,
                    ),
                ) { innerTextField ->
                    innerTextField()
                }


            }

        }
    )

}



/**
 * Draws one segment of the type toggle. The caller decides which segment is selected and what a
 * tap does.
 */
@Composable
fun FeedbackTypeButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same interaction source survives recomposition of this segment.
    val interactionSource = remember { MutableInteractionSource() }
    // The selected segment gets a white pill with dark text, and the unselected one stays
    // transparent with secondary text over the row's card background.
    val backgroundColor = if (selected) Color.White else Color.Transparent
    val textColor = if (selected) Color(0xFF171717) else TextSecondary

    // Clicks are disabled while selected, so tapping the active segment never calls onClick again.
    // The trailing 200L is passed by position to the click modifier.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clickableWithoutDoubleClickNoIndication(
                enabled = !selected,
                interactionSource = interactionSource,
                onClick = onClick,
                200L
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}

/**
 * Shows one picked image as a square thumbnail with a remove button in its corner. It holds no
 * state, and removal happens only through the onRemove callback.
 */
@Composable
fun ImageItemWidget(uri: Uri, onRemove: (Uri) -> Unit) {

    // Clipping the outer box rounds the image corners too, and TopEnd alignment pins the remove
    // button to the top-right.
    Box(
        modifier = Modifier
            .size(imageSize)
            .clip(RoundedCornerShape(imageCornerRadius)),
        contentAlignment = Alignment.TopEnd
    ) {
        // Coil loads the URI asynchronously, and Crop fills the whole 64dp square whatever the
        // source aspect ratio.
        Image(
            painter = rememberAsyncImagePainter(model = uri),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // This is a 20dp circle inset 2dp from the top-right corner of the 64dp tile. The block
        // handed to the click modifier calls onRemove with this tile's URI.
        Box(
            modifier = Modifier
                .padding(top = 2.dp, end = 2.dp)
                .size(20.dp)
                .clip(CircleShape)
                .background(
                    color = Color.Black.copy(alpha = 0.8f),
                    shape = CircleShape
                )
                .clickableWithoutDoubleClickNoIndication(onClick = { onRemove(uri) }),
            contentAlignment = Alignment.Center
        ) {
            // The 12dp close icon is centred in the 20dp circle, leaving a 4dp dark margin around
            // it.
            androidx.compose.material3.Icon(
                painter = painterResource(R.drawable.ic_common_close),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color.White
            )
        }
    }
}


/**
 * The common label style for the four section headings in the form, so changing it here restyles
 * all of them at once.
 */
@Composable
fun FeedbackTitleText(text: String) {
    Text(
        text = text,
        style = TextStyle(
            color = TextSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal
        )
    )
}
