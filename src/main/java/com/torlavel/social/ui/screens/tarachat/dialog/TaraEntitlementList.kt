/*
 * Draws a bottom sheet that lists entitlements as tappable cards. Each card picks its icon, title,
 * description, badge and footer by comparing the entitlement's type string with the values of
 * EntitlementType.TaraNet and EntitlementType.Tarot. TaraEntitlementList draws the sheet
 * background and hands the optional title and the dismiss callback to TaraAbilityDialogTitle. It
 * then renders every entitlement through TaraAbilityItem inside a LazyColumn. A tap on a card
 * reaches onTaraEntitlementClick, except on a TaraNet card whose count is zero or below, which
 * shows a toast instead.
 */
package com.torlavel.social.ui.screens.tarachat.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.model.EntitlementType
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableItem
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

import app.social.model.Entitlement

/**
 * Renders one card. Types are matched against EntitlementType's value strings, so a type matching
 * neither value falls through to the else branches below.
 */
@Composable
fun TaraAbilityItem(entitlement: Entitlement, onTaraAbilityClick: (Entitlement) -> Unit) {
    val context = LocalContext.current
    // The toast text is resolved here during composition because stringResource is composable and
    // cannot be called inside the click lambda; the context is captured for the same reason.
    val toastContent = stringResource(R.string.tara_ability_net_limit)

    // The clip and background come before clickableItem and the padding comes after it, so the
    // rounded 16dp shape bounds the tap target and the 16dp inner padding is part of the clickable
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF272727))
            .semantics { if (entitlement.type == EntitlementType.TaraNet.value) {
                contentDescription = "Chat TaraNet ability option"
            } }
            .clickableItem {
                // A TaraNet card with a count of 0 or less shows the limit toast and never calls
                // the callback; with a count of 3 the callback fires. Tarot and unmatched types
                // always call the callback, whatever their count.
                if (entitlement.type == EntitlementType.TaraNet.value && entitlement.count <= 0) {
                    InteractionUiHelper.showToast(context, toastContent)
                } else {
                    onTaraAbilityClick(entitlement)
                }
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 第一行：icon + 标题 + 描述
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Unmatched types fall back to the tarot icon.
            Icon(
                painter = painterResource(
                    id = when (entitlement.type) {
                        EntitlementType.TaraNet.value     -> R.drawable.ic_tara_ability_net
                        EntitlementType.Tarot.value       -> R.drawable.ic_tara_ability_tarot
                        else                              -> R.drawable.ic_tara_ability_tarot
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the 20dp icon and the 12dp
            // spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    ) {
                    Text(
                        stringResource(
                            when (entitlement.type) {
                                // Unmatched types fall back to the net title, so such a card pairs
                                // the tarot icon with net text.
                                EntitlementType.TaraNet.value     -> R.string.tara_ability_dialog_net_title
                                EntitlementType.Tarot.value       -> R.string.tara_ability_dialog_tarot_title
                                else                              -> R.string.tara_ability_dialog_net_title
                            }
                        ),
                        color = Color.White,
                        fontSize = 17.sp
                    )

                    // The badge beside the title is drawn only for TaraNet cards.
                    if (entitlement.type == EntitlementType.TaraNet.value) {
                        Spacer(Modifier.width(8.dp))
                        // The badge is a fixed 20dp-high pill with a faint translucent white fill,
                        // holding a label and a flag image.
                        Row(
                            modifier = Modifier
                                .wrapContentWidth()
                                .height(20.dp)
                                .background(Color(0x1AFFFFFF), RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            ) {
                            Text(
                                stringResource(R.string.tara_ability_dialog_net_connect),
                                style = TextStyle(
                                    color = Color(0x99FFFFFF),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.06.sp,
                                    textAlign = TextAlign.Center,
                                ),
                                )
                            Spacer(Modifier.width(4.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_tara_net_flag),
                                contentDescription = null
                            )
                        }
                    }

                }
                Spacer(Modifier.height(2.dp))
                Text(
                    stringResource(
                        when (entitlement.type) {
                            // Unmatched types again fall back to the net description.
                            EntitlementType.TaraNet.value     -> R.string.tara_ability_dialog_net_desc
                            EntitlementType.Tarot.value       -> R.string.tara_ability_dialog_tarot_desc
                            else                              ->  R.string.tara_ability_dialog_net_desc
                        }
                    ),
                    color = AppColors.textSecondary,
                    fontSize = 15.sp
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // The 32dp start inset equals the 20dp icon plus the 12dp spacer, so the divider and the
        // footer line up with the title column rather than the icon.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(start = 32.dp),
            color = Color(0x0DFFFFFF)
        )
        Spacer(Modifier.height(4.dp))
        Text(
            if (entitlement.type == EntitlementType.TaraNet.value) {
                // coerceAtLeast(0) keeps the shown count from going negative: a count of -2 is
                // formatted as 0 and a count of 5 as 5.
                stringResource(R.string.tara_ability_dialog_count_limit, entitlement.count.coerceAtLeast(0))
            } else {
                // Non-TaraNet cards show a fixed footer string with no number.
                stringResource(R.string.tara_ability_dialog_count)
            },
            modifier = Modifier
                .padding(start = 32.dp),
            color = Color(0x4DFFFFFF),
            fontSize = 13.sp
        )
    }
}

/**
 * Builds the sheet body. Clicks from each card are forwarded with the same entitlement the card
 * was built from.
 */
@Composable
fun TaraEntitlementList(
    title: String? = null,
    entitlementList: List<Entitlement>,
    onTaraEntitlementClick: (Entitlement) -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(0xFF181818), RoundedCornerShape(20.dp))
            .semantics { contentDescription = "Chat ability sheet" },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(16.dp))
        // The title may be null; it is passed through unchanged together with onDismiss.
        TaraAbilityDialogTitle(title, onDismiss)
        // contentPadding adds 20dp around the whole list, and spacedBy puts 12dp between cards but
        // not before the first card or after the last.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // With a null key, items are identified by position, so inserting or reordering
            // entitlements moves remembered item state by index rather than with the entitlement.
            itemsIndexed(
                items = entitlementList,
                key = null,
                contentType = { _, _ -> null },
                itemContent = { _, entitlement ->
                    TaraAbilityItem(
                        entitlement = entitlement,
                        onTaraAbilityClick = { onTaraEntitlementClick(entitlement) })
                }
            )
        }
    }
}
