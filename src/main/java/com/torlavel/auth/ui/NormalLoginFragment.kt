/*
 * Drives a phone-number login screen: the user requests an SMS code, which starts a one-minute
 * resend countdown, and then submits the phone, the code and an optional invite code to
 * NormalLoginViewModel. Each click first checks the input locally and only then calls the view
 * model. LiveData observers carry the results back, showing toasts, toggling the login button and,
 * on success, opening the main page in a fresh task. The countdown's Handler and Runnable are
 * shared state: startCountdown sets them and stopCountdown clears them.
 */
package com.torlavel.auth.ui

import common.UserSession
import com.torlavel.social.viewmodel.interaction.showToast
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.ext.click
import com.torlavel.auth.databinding.FragmentNormalLoginBinding
import com.torlavel.auth.mvi.vm.NormalLoginViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NormalLoginFragment : Hilt_NormalLoginFragment<NormalLoginViewModel, FragmentNormalLoginBinding>() {
    companion object {
        fun newInstance(): NormalLoginFragment {
            return NormalLoginFragment()
        }
    }

    /**
     * Both fields are set only by startCountdown and nulled by stopCountdown, so a non-null pair
     * means a tick may still be queued.
     */
    private var countdownTask: Runnable? = null
    private var handler: Handler? = null

    private fun setupViews() {
        mBinding.bgCircle.setOnClickListener { onBgCircleClick() }
        setupCloseButton()
        setupSmsCodeButton()
        setupLoginButton()
        setupAgreementText()
    }

    private fun setupLoginButton() {
        mBinding.btnLogin.click {
            // The agreement check runs before any field check, so an unchecked box blocks login
            // even with valid input; the invite code is never checked and may be empty.
            if (!mBinding.cbAgreement.isChecked) {
                showToast("请勾选同意隐私政策协议")
                return@click
            }
            val phoneNumber = mBinding.etPhone.text.toString().trim()
            val smsCode = mBinding.etCode.text.toString().trim()
            val inviteCode = mBinding.etInviteCode.text.toString().trim()

            when {
                phoneNumber.isEmpty() -> showToast( "请输入手机号")
                !isValidPhone(phoneNumber) -> showToast("请输入正确的手机号")
                smsCode.isEmpty() -> showToast("请输入验证码")
                else -> {
                    mViewModel.loginWithSmsCode(phoneNumber, smsCode, inviteCode) // 传递邀请码
                }
            }
        }
    }


    private fun onBgCircleClick() {
    }


    private fun isValidPhone(phoneNumber: String): Boolean {
        // Accepts exactly 11 digits, starting with 1 and followed by a digit from 3 to 9:
        // 13812345678 passes, while 12345678901 fails on its second digit.
        val phonePattern = "^1[3-9]\\d{9}$"
        return phoneNumber.matches(phonePattern.toRegex())
    }

    private fun setupAgreementText() {
        val fullText = "登录或注册账号即视为同意《Tara隐私政策》，并授权本机手机号给Tara app"
        val spannableString = SpannableString(fullText)

        // 隐私政策链接文字，长度为 10
        val start = fullText.indexOf("《Tara隐私政策》")
        // The bracketed title is ten characters long, counting both brackets, so the span covers
        // the whole title.
        val end = start + 10

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/webview/page")
                        .withString("url", "https://docs.example/privacy")
                        .withString("title","隐私协议").navigation()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = Color.parseColor("#6B4B2A")
                }
            },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mBinding.tvAgreement.text = spannableString
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        mBinding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupCloseButton() {
        mBinding.btnClose.click {
            requireActivity().finish() // 结束当前页面
        }
    }

    private fun observeViewModel() {
        mViewModel.smsCodeSent.observe(viewLifecycleOwner) { isSent ->
            if (isSent == true) {
                showToast("验证码已发送")
                startCountdown()
            }
        }

        mViewModel.loginSuccess.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess == true) {
                showToast("登录成功")
                onLoginSuccess()
            }
        }

        // Disabling the button while loading stops repeat taps from sending a second login
        // request.
        mViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            mBinding.btnLogin.isEnabled = !isLoading
            mBinding.btnLogin.text = if (isLoading) "登录中..." else "确认登录/注册"
        }

        // Null messages are skipped, so only a real error text reaches the toast.
        mViewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            errorMessage?.let {
                showToast(it)
            }
        }
    }

    private fun onLoginSuccess() {
        // Removes any queued tick before the screen closes.
        stopCountdown()
        // 登录成功，清空用户会话
        UserSession.clearSession()
        // NEW_TASK combined with CLEAR_TASK leaves the main page as the only activity in its task,
        // and the current activity is then finished as well.
        ARouter.getInstance()
            .build("/main/page")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        requireActivity().finish()
    }

    private fun setupSmsCodeButton() {
        mBinding.btnGetCode.click {
            val phoneNumber = mBinding.etPhone.text.toString().trim()
            when {
                phoneNumber.isEmpty() -> showToast("请输入手机号")
                !isValidPhone(phoneNumber) -> showToast("请输入正确的手机号")
                else -> {
                    mViewModel.sendSmsCode(phoneNumber)
                }
            }
        }
    }

    private fun startCountdown() {
        // Dropping any previous countdown first means two countdowns never post ticks at the same
        // time.
        stopCountdown()

        // Returns early when the fragment is detached or its binding is gone, since the button
        // could not be updated.
        if (!isAdded || _binding == null) return

        mBinding.btnGetCode.isEnabled = false
        var countdown = 60

        // Using the main looper keeps every tick on the UI thread.
        handler = Handler(Looper.getMainLooper())
        countdownTask = object : Runnable {
            override fun run() {
                // The first run shows 60s at once. Each later run counts down by one and reposts
                // itself after 1000 ms, so 1s shows at about 59 seconds. The next run, with
                // countdown at 0, restores the button at about 60 seconds.
                if (isAdded && _binding != null && countdown > 0) {
                    mBinding.btnGetCode.text = "${countdown}s"
                    countdown--
                    handler?.postDelayed(this, 1000)
                } else if (isAdded && _binding != null) {
                    mBinding.btnGetCode.text = "获取验证码"
                    mBinding.btnGetCode.isEnabled = true
                }
            }
        }
        handler?.post(countdownTask!!)
    }

    private fun stopCountdown() {
        countdownTask?.let { handler?.removeCallbacks(it) }
        handler = null
        countdownTask = null
    }

    override fun init(savedInstanceState: Bundle?) {
        setupViews()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Removing callbacks before super.onDestroyView means no tick is left to fire after the
        // view is gone.
        stopCountdown()
        super.onDestroyView()
    }
}
