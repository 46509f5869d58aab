/*
 * Supplies ViewModel creation extras for an activity, using the caller's producer when one is
 * given and the activity's default extras otherwise.
 */
package com.syrara.tara.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 🔥 Activity 专用的 Extras 产生器
 */
class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
