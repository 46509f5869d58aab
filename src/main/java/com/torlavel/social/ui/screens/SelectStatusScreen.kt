/*
 * Shows a status picker: while the view model's uiState reports loading it shows only a spinner,
 * otherwise a lazy list with a custom-text card on top and one card per category of preset states.
 * Picking a preset or confirming custom text sends a StatusEditorEvent to UpdateStatusViewModel
 * and only then navigates back, so the choice is delivered before the screen is popped. The custom
 * text lives in SelectStatusScreen and is passed down to CustomStateInput. CustomStateInput checks
 * the text's length and switches between a tap-to-edit card and an edit form. Each category grid
 * gets a fixed height worked out from its item count, so it can sit inside the outer LazyColumn.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter

import com.torlavel.social.R
import com.torlavel.social.theme.ErrorColor
import com.torlavel.social.theme.OutLine
import com.torlavel.social.theme.StateCardBackground
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.clickableItem
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

import app.social.model.MomentState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectStatusScreen(
    navController: NavController,
    isEditing: Boolean,
    viewModel: UpdateStatusViewModel
) {
    // collectAsState recomposes the screen on every emission; isLoading picks the branch and
    // stateOptions fills both the input card and the category list.
    val uiState by viewModel.uiState.collectAsState()
    // The text is held at screen level rather than inside CustomStateInput, so it survives that
    // composable leaving and re-entering composition (for example across a loading phase). It is a
    // plain remember, so it is lost when the screen itself leaves composition.
    val customStatusText = remember { mutableStateOf(TextFieldValue("")) }

    // One lambda is shared by every preset tile in every category. The event is sent before
    // navigateBack so the view model holds the selection by the time this screen is gone.
    val onStateSelected: (MomentState) -> Unit = { momentState ->
        viewModel.onEvent(StatusEditorEvent.StateSelected(momentState))
        navController.navigateBack()
    }

    val statusSemantics = Modifier.pageSemantics("page:select-status")
    Scaffold(
        modifier = statusSemantics,
        topBar = {
            TopAppBar(
                title = { Text(text = "选择状态") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The icon has no content description. Its IconButton pops the back stack
                        // directly and sends no event, so leaving this way records no selection.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Black,
                    titleContentColor = TextPrimary
                )
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->
        if (uiState.isLoading) {
            // While loading, the list is not composed at all, so CustomStateInput's remembered
            // edit mode and error tip start over once loading ends; only the screen-level text
            // carries across.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CommonLoading()
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp)
            ) {
                // The custom input is the first list item, so it scrolls away with the categories
                // instead of staying pinned.
                item {
                    // isEditing only seeds the input's starting mode, because CustomStateInput
                    // remembers it once; later changes to the parameter are not picked up. Confirm
                    // sends the text exactly as typed, with no trimming or empty check, then
                    // navigates back.
                    CustomStateInput(
                        defaultEmojiUrl = uiState.stateOptions?.defaultEmojiUrl.orEmpty(),
                        isEditingByDefault = isEditing,
                        text = customStatusText.value,
                        onTextChanged = { customStatusText.value = it },
                        onConfirm = { confirmed ->
                            viewModel.onEvent(StatusEditorEvent.CustomStateConfirmed(confirmed.text))
                            navController.navigateBack()
                        }
                    )
                }
                // One item per category. A null stateOptions or options yields an empty list,
                // leaving only the custom input on screen.
                items(uiState.stateOptions?.options.orEmpty()) { category ->
                    StateCategorySection(
                        title = category.category,
                        states = category.options,
                        onStateSelected = onStateSelected
                    )
                }
            }
        }
    }
}

@Composable
fun StateItem(state: MomentState, onClick: () -> Unit) {
    // The 77dp height must match stateSize in StateCategorySection, which sizes the grid as rows
    // times 77dp. If the two differ, tiles are clipped or gaps appear.
    val itemSemantics = Modifier.height(77.dp).semantics {
        contentDescription = "state-item"
    }

    val clickableItem = itemSemantics.clickableItem(onClick = onClick)

    Column(
        modifier = clickableItem,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The emoji loads asynchronously with no placeholder, so the 32dp slot stays blank until
        // the image arrives.
        val emojiImage = rememberAsyncImagePainter(state.emojiUrl)
        Image(
            painter = emojiImage, contentDescription = null,
            modifier = Modifier.size(32.dp)
        )
        Spacer(Modifier.height(4.dp))
        // Limited to one ellipsized line so a long description cannot grow the tile past its fixed
        // height.
        Text(
            text = state.desc,
            color = TextTertiary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun StateCategorySection(
    title: String,
    states: List<MomentState>,
    onStateSelected: (MomentState) -> Unit
) {
    val sectionBackground = StateCardBackground
    val sectionShape = RoundedCornerShape(12.dp)
    // Padding is applied before background, so the 12dp top gap stays outside the rounded card
    // colour and separates consecutive cards.
    val columnModifier = Modifier.padding(top = 12.dp).background(sectionBackground, sectionShape)
    Column(
        modifier = columnModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val titleStyleTextColor = TextDisable
        val textModifier = Modifier.padding(12.dp).height(20.dp)
        Text(
            text = title,
            color = titleStyleTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            modifier = textModifier
        )
        val gridColumns = GridCells.Fixed(4)
        val stateSize = 77.dp
        // Ceiling division by the four columns. For example, 9 states give (9+3)/4 = 3 rows, 8
        // give 11/4 = 2 rows, and an empty list gives 0 rows and a zero-height grid.
        val rowsCount = (states.size + 4 - 1) / 4
        // The grid needs an explicit height because it is nested inside a LazyColumn item. Three
        // rows give 231dp. The figure fits only because the grid has no vertical spacing; adding
        // vertical spacing would need the formula changed too.
        val gridHeight = (stateSize * rowsCount)
        LazyVerticalGrid(
            columns = gridColumns,
            modifier = Modifier.height(gridHeight),
            horizontalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            // Each tile's click forwards its own state to the shared onStateSelected callback.
            items(states) { state ->
                StateItem(state = state) {
                    onStateSelected(state)
                }
            }
        }
    }
}

@Composable
fun CustomStateInput(
    defaultEmojiUrl: String,
    isEditingByDefault: Boolean,
    text: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    onConfirm: (TextFieldValue) -> Unit
) {
    // The mode is remembered from the parameter once. In the shown code it only ever moves from
    // collapsed to editing; nothing here sets it back to false.
    val isEditing = remember { mutableStateOf(isEditingByDefault) }
    val focusRequester = remember { FocusRequester() }
    // An empty string means no error; the form checks isNotEmpty to choose between the tip and a
    // spacer.
    val errorInputTip = remember { mutableStateOf("") }
    // One interaction source is shared by the cancel and confirm buttons.
    val clickInteractionSource = remember { MutableInteractionSource() }
    // Maximum length of a custom status text
    val maxLen = 12

    // The effect is keyed on the mode, so it reruns whenever the mode flips. It runs after
    // composition, when the editing branch has already attached focusRequester to the field, so
    // the field gains focus both on first show in edit mode and after the collapsed card is
    // tapped.
    LaunchedEffect(isEditing.value) {
        if (isEditing.value) {
            focusRequester.requestFocus()
        }
    }

    val bgColor = StateCardBackground
    Surface(shape = RoundedCornerShape(12.dp), color = bgColor) {

        // Collapsed layout: tapping anywhere on the full-width card switches to editing, which
        // then triggers the focus effect above.
        if (!isEditing.value) {

            val columnModifier = Modifier.fillMaxWidth()
            val columnSemantics = columnModifier.semantics { contentDescription = "custom-state-input" }
            val columnAction = columnSemantics.clickableItem(onClick = { isEditing.value = true })
            Column(
                modifier = columnAction.padding(vertical = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val emojiPlaceholderRes = painterResource(R.drawable.ic_default_state)
                // The placeholder and the error painter are both the local default drawable, so a
                // slow or failed load still shows an icon of the same 32dp size.
                AsyncImage(
                    model = defaultEmojiUrl,
                    contentDescription = "default state",
                    placeholder = emojiPlaceholderRes,
                    error = painterResource(R.drawable.ic_default_state),
                    modifier = Modifier.size(32.dp)
                )
                Spacer(modifier = Modifier.height(12.dp))
                val inputHintTextColor = TextTertiary
                val hintText = "输入状态"
                Text(
                    text = hintText,
                    color = inputHintTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier.height(22.dp)
                )
            }
        } else {
            // An over-long value is dropped rather than truncated: it is not forwarded, so the
            // field keeps its previous text and the tip appears. With maxLen 12, a 12-character
            // text is accepted, while typing a 13th character leaves the 12 in place and sets the
            // tip. The next accepted edit clears the tip. Length counts UTF-16 chars, so some
            // emoji use two of the twelve.
            val onTextChange: (TextFieldValue) -> Unit = { newValue ->
                if (newValue.text.length > maxLen) {
                    errorInputTip.value = "最多输入${maxLen}个字"
                } else {
                    errorInputTip.value = ""
                    onTextChanged(newValue)
                }
            }
            // The confirm action reads the hoisted text at click time, so it sends whatever the
            // parent currently holds, even an empty string.
            val onConfirmClick = { onConfirm(text) }
            // Cancel calls the parent's callback directly, bypassing onTextChange. It clears the
            // text but keeps the editing layout and leaves any error tip showing.
            val onCancelClick = { onTextChanged(TextFieldValue("")) }
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val emojiPlaceholderRes = painterResource(R.drawable.ic_default_state)
                AsyncImage(
                    model = defaultEmojiUrl,
                    contentDescription = "default state",
                    placeholder = emojiPlaceholderRes,
                    error = painterResource(R.drawable.ic_default_state),
                    modifier = Modifier.size(32.dp)
                )
                Spacer(modifier = Modifier.height(20.dp))
                val inputBgColor = Color(0x0DFFFFFF)
                val textFieldModifier = Modifier
                    .width(143.dp)
                    .height(38.dp)
                    .background(inputBgColor, RoundedCornerShape(100.dp))
                    .semantics { contentDescription = "custom-state-field" }
                    .focusRequester(focusRequester)
                val currentStyle = LocalTextStyle.current
                val emojiTextColor = TextPrimary
                // Empty text is start-aligned and non-empty text is centred. The decoration box
                // uses the same condition, so the cursor and the text sit in matching positions.
                val textAlign =
                    if (text.text.isEmpty()) TextAlign.Start else TextAlign.Center
                val composedTextStyle = currentStyle.copy(
                    color = emojiTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = textAlign
                )
                // The wrapper box fills the 143x38dp pill so the inner field can be aligned within
                // it; innerTextField must be called exactly once for the field to render.
                val textFieldDec: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = if (text.text.isEmpty()) Alignment.CenterStart else Alignment.Center
                    ) {
                        innerTextField()
                    }
                }
                GlowCursorTextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = textFieldModifier,
                    textStyle = composedTextStyle,
                    decorationBox = textFieldDec
                )
                // The tip line with its 4dp gap replaces the 20dp spacer. The two are not the same
                // height, so the buttons shift slightly while an error shows.
                if (errorInputTip.value.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = errorInputTip.value,
                        color = ErrorColor,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal
                    )
                } else {
                    Spacer(modifier = Modifier.height(20.dp))
                }
                Spacer(modifier = Modifier.height(12.dp))
                val buttonsRowModifier = Modifier
                    .fillMaxWidth()
                val buttonsRowArrangement = Arrangement.Center
                val buttonsRowAlignment = Alignment.CenterVertically
                Row(
                    modifier = buttonsRowModifier,
                    horizontalArrangement = buttonsRowArrangement,
                    verticalAlignment = buttonsRowAlignment
                ) {
                    val controlTextColor = TextPrimary
                    // Both buttons use weight(1f), so they split the row equally and the 1dp
                    // divider lands in the centre.
                    val cancelModifier = Modifier
                        .weight(1f)
                        .height(24.dp)
                        .semantics { contentDescription = "custom-state-cancel" }
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = clickInteractionSource,
                            onClick = onCancelClick,
                        )
                    val cancelText = "取消"
                    Text(
                        text = cancelText,
                        textAlign = TextAlign.Center,
                        modifier = cancelModifier,
                        color = controlTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                    val dividerColor = OutLine
                    // The divider is drawn as a 13dp by 1dp bar filled with the outline colour
                    // through background.
                    Divider(
                        modifier = Modifier
                            .height(13.dp)
                            .width(1.dp)
                            .background(dividerColor)
                    )
                    val confirmTextColor = TextPrimary
                    // The confirm button shares the same interaction source and the same click
                    // modifier as cancel; only its callback and semantics tag differ.
                    val confirmModifier = Modifier
                        .weight(1f)
                        .height(24.dp)
                        .semantics { contentDescription = "custom-state-confirm" }
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = clickInteractionSource,
                            onClick = onConfirmClick,
                        )
                    val confirmText = "确定"
                    Text(
                        text = confirmText,
                        textAlign = TextAlign.Center,
                        modifier = confirmModifier,
                        color = confirmTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}
