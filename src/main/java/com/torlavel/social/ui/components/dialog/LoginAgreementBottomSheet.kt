/*
 * Shows a full-height modal bottom sheet asking the user to accept the user agreement and privacy
 * policy before logging in. The composable builds an annotated string whose two link spans come
 * from appendAgreementLink, and tapping a span passes its URL and trimmed link text to
 * onOpenAgreement. The agree button calls onAgreeClick at most once while the sheet stays in
 * composition, and scrim or back dismissal goes to onDismissRequest.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraLargeButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginAgreementBottomSheet(
    onDismissRequest: () -> Unit,
    onOpenAgreement: (url: String, title: String) -> Unit,
    onAgreeClick: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // 按钮动作只消费一次，避免重复触发同意流程。
    var actionConsumed by remember { mutableStateOf(false) }

    val prefix = stringResource(R.string.dialog_login_agreement_prefix)
    val privacyPolicy = stringResource(R.string.dialog_login_privacy_policy)
    val userAgreement = stringResource(R.string.dialog_login_user_agreement)

    // Keyed on the three strings and the callback, so the text is rebuilt when the resources
    // change or the caller passes a new onOpenAgreement lambda instance. Otherwise the same spans
    // are reused across recompositions.
    val agreementText = remember(prefix, privacyPolicy, userAgreement, onOpenAgreement) {
        val linkStyle = SpanStyle(color = Color(0xFF7CA0D6), fontWeight = FontWeight.Normal)
        buildAnnotatedString {
            append(prefix)
            // The link texts follow the prefix and each other with no separator, so any spacing or
            // joining words must already be in the string resources. The user agreement comes
            // first, then the privacy policy.
            appendAgreementLink(
                linkStyle = linkStyle,
                onOpenAgreement = onOpenAgreement,
                url = "https://mp.weixin.qq.com/s/XfooV19H-hNKmN-4DcSbbw",
                text = userAgreement
            )
            appendAgreementLink(
                linkStyle = linkStyle,
                onOpenAgreement = onOpenAgreement,
                url = "https://oss.company.example/ppl.html",
                text = privacyPolicy
            )
        }
    }

    // contentWindowInsets is zeroed so the sheet adds no inset padding itself. Only the Column
    // below applies navigation bar padding.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        dragHandle = null,
        shape = RoundedCornerShape(
            topStart = 20.dp,
            topEnd = 20.dp
        ),
        containerColor = Color(0xFF181818),
        scrimColor = Color.Black.copy(alpha = 0.6f),
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // The height is fixed at 238dp and navigationBarsPadding is applied inside it, so a
        // navigation bar inset takes space from that height instead of making the sheet taller.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(238.dp)
                .semantics { contentDescription = "App policy dialog" }
                .background(color = Color(0xFF181818))
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.dialog_login_agreement_title),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )

            Spacer(modifier = Modifier.height(40.dp))

            Text(
                text = agreementText,
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
            )

            Spacer(modifier = Modifier.height(40.dp))

            TaraLargeButton(
                modifier = Modifier
                    .width(280.dp)
                    .align(Alignment.CenterHorizontally)
                    .semantics { contentDescription = "Agree app policy button" },
                text = stringResource(com.android.basiclib.R.string.dialog_app_agree),
                onClick = {
                    if (!actionConsumed) {
                        // The flag is set before the callback runs, so a second tap is ignored
                        // even if it arrives before recomposition. Nothing here clears the flag,
                        // so it resets only when the sheet leaves composition and is shown again.
                        actionConsumed = true
                        onAgreeClick()
                    }
                }
            )

        }
    }
}

/**
 * Appends text and marks exactly that range as a URL link styled with linkStyle.
 */
fun AnnotatedString.Builder.appendAgreementLink(
    linkStyle: SpanStyle,
    onOpenAgreement: (url: String, title: String) -> Unit,
    text: String,
    url: String
) {
    // The length is taken before the append so the link covers only the new text. For example,
    // with 12 characters already present and a 6-character text, the link spans offsets 12 to 18.
    val start = length
    append(text)
    addLink(
        url = LinkAnnotation.Url(
            url = url,
            styles = TextLinkStyles(style = linkStyle),
            linkInteractionListener = LinkInteractionListener { link ->
                val linkUrl = (link as LinkAnnotation.Url).url
                // The URL is read from the Url annotation built just above, so it equals url. The
                // title passed on is the link text with surrounding whitespace removed.
                onOpenAgreement(linkUrl, text.trim())
            }
        ),
        start = start,
        end = length
    )
}
