/*
 * Keys a MomentState by joining emojiUrl and desc with an underscore.
 */
package com.torlavel.social.ui.screens

import app.social.model.MomentState

object StateKeyMapper : (MomentState) -> String {
	override operator fun invoke(it: MomentState): String = it.emojiUrl + "_" + it.desc
}
