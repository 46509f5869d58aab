/*
 * Serves as the semantics lambda for a Compose semantics modifier and holds the identity card
 * click callback.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** taraNum 条目的语义块，目前不设置任何语义属性。 */
internal class TaraNumSemanticsBlock(
    private val onIdentityCardClick: Function0<Unit>
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
    }
}
