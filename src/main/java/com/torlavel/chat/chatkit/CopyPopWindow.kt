/*
 * Provides a popup with copy and reply buttons that appears above a chat message. The init block
 * inflates the layout, wires both buttons to click-listener classes that receive this window, and
 * configures the window as wrap-content, transparent, dismissible by an outside touch and
 * focusable. Each call to showAtCenter sets button visibility and the copyAction or replyAction
 * lambdas for the given message type. It then measures the content, positions the window above the
 * anchor within horizontal margins, and plays a 200 ms scale-and-fade entrance.
 */
package com.torlavel.chat.chatkit

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.torlavel.chat.R

/**
 * 通用弹出窗口，包含复制和回复按钮
 */
class CopyPopWindow(private val context: Context) : PopupWindow() {

    /**
     * Both actions are reassigned in showAtCenter depending on the message type.
     */
    internal var copyAction: (() -> Unit)? = null
    internal var replyAction: (() -> Unit)? = null

    private val copyView: View
    private val copyTextView: TextView
    private val divider: View

    companion object {
        const val DEFAULT_FLAG = 0

        // 统一的复制到剪贴板功能
        private fun CopyPopWindow.copyToClipboard(text: String) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("聊天消息", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                context,
                "消息已复制",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    init {
        // Inflate the layout
        copyView =
            LayoutInflater.from(context).inflate(R.layout.popup_copy, null)
        // The not-null assertions throw if the popup layout lacks any of these ids.
        copyTextView = copyView.findViewById(R.id.tv_copy)!!
        val replyTextView = copyView.findViewById<TextView>(R.id.tv_reply)!!
        divider = copyView.findViewById(R.id.v_line)!!

        contentView = copyView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With clipping disabled, the window may be placed partly outside the screen bounds.
        isClippingEnabled = false

        // An outside touch dismisses the popup, and being focusable lets it take key events such
        // as back.
        isOutsideTouchable = true
        isFocusable = true
        inputMethodMode = INPUT_METHOD_NOT_NEEDED
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED

        val dismissListener = CopyPopupDismissListener()
        setOnDismissListener(dismissListener)

        // Each click-listener class receives this window instance rather than a fixed action.
        copyTextView.setOnClickListener(CopyPopWindowPrimaryClickListener(this))

        replyTextView.setOnClickListener(CopyPopWindowSecondaryClickListener(this))
    }

    fun showAtCenter(anchorView: View, message: BaseMessage) {
        var view: ViewParent? = anchorView.parent
        while (view != null) {
            view = view.parent
        }

        when (message) {
            is ImageMessage -> {
                // Images cannot be copied, so the copy button and its divider are hidden and only
                // reply remains.
                copyTextView.visibility = View.GONE
                divider.visibility = View.GONE
                ImageReplyMessage(
                    id = message.id,
                    isSent = false,
                    content = "[图片]",
                    1
                )
                replyAction = {

                }
            }
            is TextMessage -> {
                // Both buttons are shown again here, since a previous image message may have
                // hidden them.
                copyTextView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                copyAction = {
                    copyToClipboard(message.content)
                }
                TextReplyMessage(
                    id = message.id,
                    isSent = false,
                    content = message.content,
                    1
                )
                replyAction = {
                }
            }
            else -> {
                // For other message types, both buttons are visible and replyAction is not
                // reassigned.
                copyTextView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                copyAction = { copyToClipboard("") }
            }
        }

        // Measure popup size
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        // The UNSPECIFIED measure gives the natural size, which is needed for positioning before
        // the window is shown.
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight

        // Get screen dimensions
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels

        // Get anchor view position
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)

        // A 10 dp margin is kept from the left edge and subtracted from the centred position.
        val margin =
            (10 * context.resources.displayMetrics.density).toInt()

        // The popup is centred over the anchor and shifted left by the margin. For example, at
        // density 2 with the anchor at x 900, width 300, popup width 200 and screen width 1080, x
        // is 930. Since 930 + 200 + 20 exceeds 1080, x moves left of the anchor to 900 − 200 − 16
        // − 20 = 664.
        var x = anchorLocation[0] +
                (anchorView.width - popupWidth) / 2 -
                margin
        if (x + popupWidth + margin > screenWidth) {
            x =
                anchorLocation[0] -
                        popupWidth -
                        (8 *
                                context.resources.displayMetrics.density).toInt() -
                        margin
            if (x < margin) {
                x = margin
            }
        }
        // The x value is clamped so the popup never starts closer than the margin to the left
        // edge.
        if (x < margin) {
            x = margin
        }

        // The popup sits its own height plus 4 dp above the anchor. The y value is not clamped, so
        // near the top of the screen it can be negative.
        var y = anchorLocation[1] -
                popupHeight -
                (4 *
                        context.resources.displayMetrics.density).toInt()

        // With NO_GRAVITY, x and y are used as offsets from the top-left corner.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)

        // The start values are set after the window is shown, so the first visible frame is
        // already small and transparent.
        copyView.scaleX = 0.3f
        copyView.scaleY = 0.3f
        copyView.alpha = 0f

        val scaleXAnim = ObjectAnimator.ofFloat(copyView, "scaleX", 0.3f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(copyView, "scaleY", 0.3f, 1f)
        val alphaAnim = ObjectAnimator.ofFloat(copyView, "alpha", 0f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        animatorSet.duration = 200
        // The OvershootInterpolator with tension 1.2 lets the scale pass 1 briefly before
        // settling.
        animatorSet.interpolator = OvershootInterpolator(1.2f)
        animatorSet.start()
    }
}
