/*
 * Builds a two-button confirmation dialog whose title, body, button labels and right-button look
 * are stored in the fragment's arguments by newInstance and read back in onCreateDialog.
 * onCreateDialog sizes the window, fills the views from those arguments, picks the right-button
 * background from the style enum, and wires both buttons to dismiss and then run the callback set
 * through onLeftClick/onRightClick or the setOnLeftClick/setOnRightClick helpers. Callbacks live
 * only in fields, not in the arguments, so a dialog the system rebuilds has none and its buttons
 * only dismiss.
 */
package com.android.basiclib.view.dialog

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.android.basiclib.R

class CommonDialog : DialogFragment() {

    /**
     * DEFAULT and THEME pick fixed drawables; CUSTOM builds a rounded shape from customColor.
     */
    enum class RightButtonStyle {
        DEFAULT,
        THEME,
        CUSTOM
    }

    companion object {
        /** The dialog with its texts and button style in its arguments (so they survive recreation). */
        fun newInstance(
            title: String,
            content: CharSequence,
            leftText: String? = null,
            rightText: String? = null,
            hideLeftButton: Boolean = false,
            rightButtonStyle: RightButtonStyle = RightButtonStyle.DEFAULT,
            customColor: String? = null
        ): CommonDialog = CommonDialog().apply {
            // Optional values are put only when non-null, so onCreateDialog's fallbacks ("取消",
            // "确定", default background) apply when they are left out.
            arguments = Bundle().apply {
                putString("title", title)
                putCharSequence("desc", content)
                leftText?.let { putString("leftButtonText", it) }
                rightText?.let { putString("rightButtonText", it) }
                putBoolean("hideLeftButton", hideLeftButton)
                putString("rightButtonStyle", rightButtonStyle.name)
                customColor?.let { putString("customColor", it) }
            }
        }
    }

    internal var leftClickCallback: (() -> Unit)? = null
    private var rightClickCallback: (() -> Unit)? = null

    var onLeftClick: (() -> Unit)?
        get() = leftClickCallback
        /**
         * The JVM names keep these setters from clashing with the setOnLeftClick/setOnRightClick
         * functions below, which have the same signature.
         */
        @JvmName("assignOnLeftClick") set(value) {
            leftClickCallback = value
        }

    var onRightClick: (() -> Unit)?
        get() = rightClickCallback
        @JvmName("assignOnRightClick") set(value) {
            rightClickCallback = value
        }

    fun setOnLeftClick(callback: () -> Unit) {
        onLeftClick = callback
    }

    fun setOnRightClick(callback: () -> Unit) {
        onRightClick = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentDialog)
        dialog.setContentView(R.layout.dialog_common)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width below subtracts 55 dp in pixels and truncates, e.g. 1080 px at density 2.75
        // gives 1080 − 151.25 = 928.75, set as 928.
        dialog.setCanceledOnTouchOutside(false)
        
        // 宽度为屏幕宽度减去 55dp
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels - 55 * Resources.getSystem().displayMetrics.density).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        // Android 12 及以上的窗口处理
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            dialog.window?.let { androidx.core.view.WindowCompat.setDecorFitsSystemWindows(it, false) }
        }

        // 初始化 View
        val titleView = dialog.findViewById<TextView>(R.id.tvTitle)!!
        // Each !! requires dialog_common to contain that id; a missing one throws
        // NullPointerException.
        val descView = dialog.findViewById<TextView>(R.id.tvDesc)!!
        val leftButton = dialog.findViewById<TextView>(R.id.btnLeft)!!
        val rightButton = dialog.findViewById<TextView>(R.id.btnRight)!!

        // 设置标题
        titleView.text = arguments?.getString("title") ?: ""

        // 设置描述（根据类型自动选择处理方式）
        val descStr = getArguments()?.getCharSequence("desc") ?: getArguments()?.getString("desc") ?: ""
        descView.text = descStr
        
        // 如果是富文本，设置链接可点击
        if (descStr.toString() != descStr) {  // CharSequence 类型
            // Reached only for a non-String CharSequence such as a Spanned, since String.equals is
            // false for any non-String while a plain String equals its own toString.
            descView.movementMethod = LinkMovementMethod.getInstance()
        }

        // 设置按钮文本
        leftButton.text = arguments?.getString("leftButtonText") ?: "取消"
        rightButton.text = arguments?.getString("rightButtonText") ?: "确定"

        // 如果需要隐藏左侧按钮
        if (arguments?.getBoolean("hideLeftButton", false) == true) {
            leftButton.visibility = View.GONE
            // 去掉右侧按钮的起始边距
            val params = rightButton.layoutParams as LinearLayout.LayoutParams
            // The cast requires btnRight's parent to be a LinearLayout.
            params.marginStart = 0
            rightButton.layoutParams = params
        }

        // 设置右侧按钮背景
        val style = arguments?.getString("rightButtonStyle")?.let { RightButtonStyle.valueOf(it) } ?: RightButtonStyle.DEFAULT
        val customColor = arguments?.getString("customColor")
        
        when (style) {
            RightButtonStyle.DEFAULT -> {
                rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_right_btn)
            }
            RightButtonStyle.THEME -> {
                rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_right_btn_theme)
            }
            RightButtonStyle.CUSTOM -> {
                // An empty or absent customColor, or one parseColor rejects, falls back to the
                // default drawable.
                if (!customColor.isNullOrEmpty()) {
                    try {
                        val drawable = android.graphics.drawable.GradientDrawable()
                        drawable.shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                        drawable.setColor(Color.parseColor(customColor))
                        // 60 dp, e.g. 180 px at density 3.
                        drawable.cornerRadius = 60 * Resources.getSystem().displayMetrics.density
                        rightButton.background = drawable
                    } catch (e: IllegalArgumentException) {
                        // 颜色解析失败，使用默认样式
                        rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_right_btn)
                    }
                } else {
                    rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_right_btn)
                }
            }
        }

        // 设置点击事件
        leftButton.setOnClickListener {
            // Allowing state loss avoids an IllegalStateException when the click lands after the
            // host saved its state; a null callback means the click only closes the dialog.
            dismissAllowingStateLoss()
            onLeftClick?.invoke()
        }
        rightButton.setOnClickListener {
            dismissAllowingStateLoss()
            onRightClick?.invoke()
        }

        return dialog
    }
}
