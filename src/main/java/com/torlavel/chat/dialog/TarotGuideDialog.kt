/*
 * Shows a non-cancellable guide dialog at 85% of the screen width on a transparent window
 * background. Back presses and outside taps are ignored, so tapping btnKnow is the only way to
 * close it. That tap runs onConfirm first and then dismisses the dialog.
 */
package com.torlavel.chat.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button

import com.torlavel.chat.R

/**
 * 塔罗问卜引导提示 Dialog
 */
class TarotGuideDialog(
    context: Context,
    private val onConfirm: () -> Unit = {}
) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tarot_guide, null)
        setContentView(view)
        
        window?.apply {
            val layoutParams = attributes
            val screenWidth = context.resources.displayMetrics.widthPixels
            // Width is a fraction of the physical screen width, for example 1080 px × 0.85 = 918
            // px.
            layoutParams.width = (screenWidth * 0.85).toInt()
            attributes = layoutParams
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        
        view.findViewById<Button>(R.id.btnKnow)!!.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }
}
