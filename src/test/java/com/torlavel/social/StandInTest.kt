/*
 * Gives its subclasses a @BeforeClass that touches StandIn.server, so the server is running before
 * Robolectric creates App.
 */
package com.torlavel.social

import org.junit.BeforeClass

/** A test class that runs the app against the server stand-in. */
abstract class StandInTest {
    companion object {
        // Before the runner creates App, whose start already reads the server's address.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The first access starts it. Later accesses reuse the same server.
            StandIn.server
        }
    }
}
