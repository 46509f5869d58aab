/*
 * Subclasses set their layout in setContentView(), which runs right after super.onCreate, so a
 * subclass's own code after its super call finds the view in place.
 */
package com.android.basiclib.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Root of the legacy pages: the content view is set in onCreate through [setContentView]. */
abstract class AbsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
    }

    abstract fun setContentView()
}
