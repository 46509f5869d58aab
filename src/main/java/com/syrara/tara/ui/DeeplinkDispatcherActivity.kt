/*
 * Passes the incoming intent's action and data to MainActivity, then finishes itself.
 */
package com.syrara.tara.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Forwards the incoming link's action and data to [MainActivity], then finishes.
 */
class DeeplinkDispatcherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = Intent(this, MainActivity::class.java).apply {
            action = intent?.action
            data = intent?.data
            // With both flags, an existing MainActivity is brought forward, the activities above
            // it close, and it receives this intent through onNewIntent.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )
        }
        startActivity(main)
        finish()
    }
}
