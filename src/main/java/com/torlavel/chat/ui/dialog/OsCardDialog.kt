/*
 * Shows an OsBigCardView as a standalone transparent dialog at full screen width and wrapped
 * height, pinned to the top of the window at a vertical offset taken from a tap point. newInstance
 * stores the Os data, the compact flag and the anchor in fields, and onCreateDialog reads them
 * when the dialog is built. The two callbacks are read only when a card click or a dismiss
 * happens, so they can be set at any time before then.
 */
package com.torlavel.chat.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torlavel.chat.R
import com.torlavel.chat.entity.Os
import com.torlavel.chat.ui.OsBigCardView

/**
 * 显示Os大圆卡片的Dialog
 * 作为独立弹窗显示，支持锚点定位和定位模式
 */
class OsCardDialog : DialogFragment() {
    
    private var osData: Os? = null
    private var showCompact: Boolean = false  // 是否显示定位模式
    private var anchorX: Int = 0  // 锚点X坐标
    private var anchorY: Int = 0  // 锚点Y坐标
    private var cardClickListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null  // 关闭监听
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentDialog)
        
        val cardView = OsBigCardView(requireContext())
        
        // 设置数据和定位模式
        osData?.let {
            cardView.setOsData(it, showCompact)
        }
        
        // 卡片点击：触发点击监听
        cardView.setOnCardClickListener {
            cardClickListener?.invoke()
        }
        
        dialog.setContentView(cardView)
        
        // 配置Dialog窗口
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.DialogAnimation)
            
            // 设置窗口大小：宽度填满，高度自适应
            val displayMetrics = resources.displayMetrics
            val width = displayMetrics.widthPixels
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            
            // 配置位置：使用左上角坐标定位
            val params = attributes
            val clickYPx = anchorY
            
            // Both anchor values must be positive to use the tap point, so the default zeros from
            // newInstance fall back to the fixed margin. Only anchorY sets the offset; anchorX
            // only acts as a gate. Example: with anchorY 600 and a status bar height of 72 px, y
            // is 528 below the top gravity.
            if (anchorX > 0 && clickYPx > 0) {
                // 使用点击位置定位
                params.gravity = Gravity.TOP
                params.y = clickYPx - resources.getDimensionPixelSize(R.dimen.status_bar_height)
            } else {
                // 备用：顶部默认边距
                params.gravity = Gravity.TOP
                params.y = resources.getDimensionPixelSize(R.dimen.os_card_dialog_margin_top)
            }
            attributes = params
            
            // Android 12+ 背景模糊
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                try {
                    setBackgroundBlurRadius(32)
                } catch (e: Exception) {
                    // 忽略
                }
            }
        }
        
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
    
    /**
     * The listener runs after the base class's dismiss handling, both for a tap outside the dialog
     * and for a dismiss made in code.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
    
    fun setOnCardClickListener(listener: () -> Unit) {
        cardClickListener = listener
    }
    
    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    companion object {
        fun newInstance(os: Os, showCompact: Boolean = false, anchorX: Int = 0, anchorY: Int = 0): OsCardDialog {
            val dialog = OsCardDialog()
            dialog.osData = os
            dialog.showCompact = showCompact
            dialog.anchorX = anchorX
            dialog.anchorY = anchorY
            return dialog
        }
    }
}
