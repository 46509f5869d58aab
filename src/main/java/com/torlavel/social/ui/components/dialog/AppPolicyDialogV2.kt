/*
 * Shows a policy consent dialog whose body text comes from a string resource, turning the privacy
 * policy and user agreement phrases into tappable links wherever they appear in that text. The
 * dialog is hosted in CenterSlideOverlay, whose content lambda supplies closeWithAnimation. Both
 * buttons call closeWithAnimation before the caller's own callback. The body sits in a
 * fixed-height box that scrolls, while the title and buttons stay in place.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.basiclib.R
import com.torlavel.social.theme.bubbleWhite
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.CenterSlideOverlay
import com.torlavel.social.ui.components.TaraLargeButton

/**
 * Callers decide what agreeing or cancelling means; onCancelClick defaults to doing nothing, so
 * omitting it leaves the cancel button only calling closeWithAnimation.
 */
@Composable
fun AppPolicyDialogV2(
    onDismissRequest: () -> Unit,
    onAgreeClick: () -> Unit,
    onCancelClick: () -> Unit = {},
) {
    // isVisible is hardwired to true, so the overlay shows whenever this composable is composed,
    // and a tap outside does not dismiss it; onDismissRequest is only passed on to the overlay.
    CenterSlideOverlay(
        isVisible = true,
        dismissOnClickOutside = false,
        dismissENContent = false,
        onDismissRequest = onDismissRequest,
    ) { closeWithAnimation ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 38.dp)
                .semantics {
                    // The modifier order matters: the 38dp horizontal padding comes before the
                    // background, leaving a margin outside the rounded card, while the padding
                    // after the background insets content inside it.
                    contentDescription = "App policy dialog"
                }
                .background(
                    color = Color(0xFF242424),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 32.dp,
                    bottom = 16.dp
                ),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.dialog_app_policy_title),
                modifier = Modifier
                    .fillMaxWidth(),
                style = TextStyle(
                    color = bubbleWhite,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp
                )
            )

            Spacer(modifier = Modifier.height(16.dp))
            // The scroll state is remembered, so the body's scroll position survives
            // recomposition.
            val scrollState = rememberScrollState()
            // These are resolved as plain strings because the link ranges are found by text
            // search, so each link phrase must appear verbatim inside desc in the same locale.
            val desc = stringResource(R.string.dialog_app_policy_desc)
            val privacyPolicy = stringResource(R.string.app_privacy_policy)
            val userAgreement = stringResource(R.string.app_user_agreement)

            val annotatedString = buildAnnotatedString {
                val linkStyle = TextLinkStyles(
                    style = SpanStyle(color = Color(0xE52D88FF), fontWeight = FontWeight.Medium)
                )

                append(desc)

                // indexOf returns only the first match, or -1 if the phrase is absent, in which
                // case no link is added; for desc "Read Privacy Policy now" and phrase "Privacy
                // Policy", the link spans 5 to 19.
                val startPrivacy = desc.indexOf(privacyPolicy)
                if (startPrivacy >= 0) {
                    // A custom linkInteractionListener is supplied, so taps go to that listener
                    // instead of Compose's default URL opening; the phrase itself is passed as its
                    // title.
                    addLink(
                        url = LinkAnnotation.Url(
                            url = APP_PRIVACY_POLICY_URL,
                            styles = linkStyle,
                            linkInteractionListener = WebViewLinkListener(title = privacyPolicy)
                        ),
                        start = startPrivacy,
                        end = startPrivacy + privacyPolicy.length
                    )
                }

                // This search is independent of the privacy one, so either link can exist without
                // the other.
                val startAgreement = desc.indexOf(userAgreement)
                if (startAgreement >= 0) {
                    addLink(
                        url = LinkAnnotation.Url(
                            url = APP_USER_AGREEMENT_URL,
                            styles = linkStyle,
                            linkInteractionListener = WebViewTitledLinkListener(userAgreement)
                        ),
                        start = startAgreement,
                        end = startAgreement + userAgreement.length
                    )
                }
            }
            // The height is fixed at 250dp, so longer text scrolls inside the box and shorter text
            // leaves empty space below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .verticalScroll(scrollState),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = annotatedString,
                    style = TextStyle(
                        color = bubbleWhite,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp
                    )
                )
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The agree button is the primary action, and the cancel button below it uses
            // AppButtonType.SECONDARY.
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        contentDescription = "Agree app policy button"
                    },
                text = stringResource(R.string.dialog_app_agree),
            ) {
                // The overlay's close is started first, then the caller's callback runs in the
                // same click.
                closeWithAnimation()
                onAgreeClick()
            }
            Spacer(modifier = Modifier.height(12.dp))
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        contentDescription = "Cancel app policy button"
                    },
                type = AppButtonType.SECONDARY,
                text = stringResource(R.string.dialog_app_cancel),
            ) {
                // Cancel follows the same order as agree: close first, then the caller's callback.
                closeWithAnimation()
                onCancelClick()
            }
        }
    }
}

/**
 * These are public top-level constants, so code outside this dialog can use the same link targets.
 */
const val APP_PRIVACY_POLICY_URL = "https://docs.example/ppl.html"
const val APP_USER_AGREEMENT_URL = "https://mp.weixin.qq.com/s/XfooV19H-hNKmN-4DcSbbw"
