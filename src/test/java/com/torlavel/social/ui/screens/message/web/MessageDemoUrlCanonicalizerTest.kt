package com.torlavel.social.ui.screens.message.web

import org.junit.Assert.assertEquals
import org.junit.Test

/** An allowed URL with percent-escapes is its own canonical form, and an http one keeps them on its way to https. */
class MessageDemoUrlCanonicalizerTest {

    @Test
    fun percentEscapesAreKept() {
        val url = "https://messaging.example/a%20b?q=%E4%BD%A0&r=1%2F2#x%20y"
        assertEquals(url, MessageDemoUrlCanonicalizer.canonicalize(url))
        assertEquals(url, MessageDemoUrlCanonicalizer.canonicalize("http://Messaging.Example/a%20b?q=%E4%BD%A0&r=1%2F2#x%20y"))
        assertEquals("https://messaging.example:8443/%E4%BD%A0", MessageDemoUrlCanonicalizer.canonicalize("https://messaging.example:8443/你"))
    }
}
