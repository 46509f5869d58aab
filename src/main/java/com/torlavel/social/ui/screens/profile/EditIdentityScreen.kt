/*
 * Shows a screen for editing a single-line identity text and hands the result back to the previous
 * screen through its saved state under the key "updatedIdentity". Two pieces of remembered state
 * drive it: the edited text, and a flag the text field raises when input passes its length limit.
 * The title bar's confirm action reads both to decide whether it is enabled. The error tip below
 * the field reads only the flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.ErrorColor
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.SingleLineTextField
import com.torlavel.social.utils.navigateBack

/**
 * With the default empty currentIdentity, any non-blank input counts as a change and enables
 * confirm.
 */
@Composable
fun EditIdentityScreen(
    navController: NavController,
    currentIdentity: String = ""
) {
    // remember has no key, so if the caller later passes a different currentIdentity, the field
    // keeps the text it started with.
    val identity = remember { mutableStateOf(TextFieldValue(currentIdentity)) }
    // Only the field's overLimit callback changes this flag; it both hides the tip and blocks
    // confirm.
    val isShowOverLimitTip = remember { mutableStateOf(false) }

    Scaffold(
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        topBar = {
            val titleText = stringResource(R.string.edit_identity_title)
            val affirmText = stringResource(R.string.common_affirm)
            val affirmEnable = identity.value.text.isNotBlank() && identity.value.text != currentIdentity && isShowOverLimitTip.value == false
            CommonTitleBar(
                navController = navController,
                title = titleText,
                action = affirmText,
                actionEnable = affirmEnable,
                onBackClick = { navigateBack(navController) },
                onActionClick = {
                    navController.previousBackStackEntry?.savedStateHandle?.set("updatedIdentity", identity.value.text)
                    navigateBack(navController)
                },
                containerColor = Color.Black,
            )
        },
        containerColor = Color.Black
    ) { paddingValue ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValue), contentAlignment = Alignment.TopStart) {

            // Draws a thin translucent white divider under the title bar, above the form.
            Box(
                modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0x1AFFFFFF))
            )

            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                // maxLength 40 is the limit that overLimit reports against.
                SingleLineTextField(
                    text = identity.value.text,
                    maxLength = 40,
                    onValueChange = { identity.value = TextFieldValue(it) },
                    overLimit = { isShowOverLimitTip.value = it },
                )
                // The spacer sits inside the condition, so no gap is left while the tip is hidden.
                if (isShowOverLimitTip.value == true) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.common_input_over_limit),
                        modifier = Modifier.padding(start = 16.dp),
                        color = ErrorColor,
                        fontWeight = FontWeight.Normal,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
