package com.torlavel.social.ui.screens

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener

/**
 * [LinkInteractionListener] that passes the clicked link's URL and the processed
 * [text] to [onLinkClick].
 */
internal class LinkClickListener(
    private val onLinkClick: ((href: String, text: String) -> Unit),
    private val text: String,
) : LinkInteractionListener {
    override fun onClick(link: LinkAnnotation) {
        // Casts without a check; a link that is not a Url annotation throws ClassCastException.
        val href = (link as LinkAnnotation.Url).url
        // The text is processed on every click, not stored once.
        val linkText = text.llliI()

        onLinkClick(href, linkText)
    }
}
