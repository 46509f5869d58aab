/*
 * Shows a confirmation dialog with cancel and resend buttons, built from dialog_resend_message.
 * Callers register callbacks with the two setters. Each button dismisses the dialog and then
 * invokes its callback, which is read at click time, so a listener set after show still takes
 * effect. show builds a new Dialog each time unless the current one is showing.
 */
package com.torlavel.chat.chatkit

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import com.torlavel.chat.R

class ResendDialog(private val context: Context) {

    internal var dialog: Dialog? = null
    internal var cancelListener: (() -> Unit)? = null
    private var resendListener: (() -> Unit)? = null

     fun show() {
        if (dialog?.isShowing == true) return // 避免重复显示

        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
             window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置透明背景

            // 使用 LayoutInflater 加载自定义布局
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_resend_message, null)
            setContentView(view)

            // 设置点击空白和返回键可以关闭
            setCancelable(true)
            setCanceledOnTouchOutside(true)

            // 调整 Dialog 的宽度
            window?.let { window ->
                val layoutParams = window.attributes
                val displayMetrics = context.resources.displayMetrics
                // Example: a density of 3.0 gives a 144 px margin, so on a 1080 px wide screen the
                // dialog is 792 px wide.
                val marginPx = (48 * displayMetrics.density).toInt() // 48dp 转 px
                layoutParams.width = displayMetrics.widthPixels - marginPx * 2 // 设置宽度为屏幕宽度减去两边边距
                window.attributes = layoutParams
            }

            // 获取布局中的视图并设置点击事件
            val cancelButton = view.findViewById<TextView>(R.id.btn_cancel)!!
            val resendButton = view.findViewById<TextView>(R.id.btn_resend)!!

            cancelButton.setOnClickListener {
                // Dismissing first means a callback that calls show again gets a fresh dialog
                // instead of returning early.
                dismiss()
                cancelListener?.invoke() // 调用取消回调
             }

            resendButton.setOnClickListener {
                dismiss()
                resendListener?.invoke() // 调用重发回调
             }

        }
         dialog?.show()
    }

    // 提供设置点击监听器的方法
    fun setOnCancelClickListener(listener: () -> Unit) {
        this.cancelListener = listener
    }

    fun setOnResendClickListener(listener: () -> Unit) {
        this.resendListener = listener
    }


}
