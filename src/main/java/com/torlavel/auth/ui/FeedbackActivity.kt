/*
 * Feedback screen built on an intent/state/side-effect loop. Clicks and text edits become intents
 * sent to the view model. Its uiState flow is collected and redrawn onto the two tabs, the submit
 * button and both input fields. A separate sideEffect flow delivers one-shot messages and the
 * close request. Typed text travels to the view model and returns through state, so rendering
 * writes a field only when it differs from what is shown.
 */
package com.torlavel.auth.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.base.activity.BaseVVDActivity
import com.torlavel.auth.R
import com.torlavel.auth.databinding.ActivityFeedbackBinding
import com.torlavel.auth.mvi.vm.FeedbackViewModel

import kotlinx.coroutines.launch

import notifier.ChatViewNotifier
import contract.Intent as FeedbackIntent
import contract.UiState as FeedbackUiState
import contract.SideEffect as FeedbackEffect

/**
 * 意见反馈页面
 */
@Route(path = "/auth/page/feedback")
class FeedbackActivity : BaseVVDActivity<FeedbackViewModel, ActivityFeedbackBinding>() {

    /**
     * Listeners are bound before the two collectors start. Both collectors run in lifecycleScope
     * and stop when the activity is destroyed.
     */
    override fun init(savedInstanceState: Bundle?) {
        bindListeners()
        observeState()
        observeSideEffects()
    }

    private fun bindListeners() {
        // 返回按钮
        mBinding.btnBack.setOnClickListener {
            finish()
        }

        // 反馈问题标签
        mBinding.tvTabProblem.setOnClickListener {
            // This literal must match the branch in renderState exactly. Any mismatch falls into
            // the else branch, which draws both tabs unselected.
            mViewModel.sendUiIntent(FeedbackIntent.SelectType("反馈问题"))
        }

        // 提供建议标签
        mBinding.tvTabSuggestion.setOnClickListener {
            mViewModel.sendUiIntent(FeedbackIntent.SelectType("提供建议"))
        }

        // 问题描述输入框
        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes "", so the view model never receives null text.
                val text = s?.toString() ?: ""
                // An intent is sent on every edit. The text comparison in renderState keeps the
                // echoed state from triggering another edit.
                mViewModel.sendUiIntent(FeedbackIntent.ContentChanged(text))
            }
        })

        // 联系电话输入框
        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                mViewModel.sendUiIntent(FeedbackIntent.ContactChanged(text))
            }
        })

        // 添加附件
        mBinding.llAttachment.setOnClickListener {
            Toast.makeText(this, "图片上传功能开发中", Toast.LENGTH_SHORT).show()
        }

        // 提交按钮
        mBinding.btnSubmit.setOnClickListener {
            // Hides the keyboard of whichever view has focus before submitting.
            hideKeyboard()
            mViewModel.sendUiIntent(FeedbackIntent.Submit)
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If no view has focus, nothing is hidden.
        currentFocus?.let { view ->
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection runs for as long as the scope lives, including while the activity is in
            // the background.
            mViewModel.uiState.collect { renderState(it) }
        }
    }

    /**
     * Each emission redraws tabs, button and fields from the full state, not from the previous
     * one.
     */
    private fun renderState(state: FeedbackUiState) {
        // 更新标签选中状态
        when (state.selectedType) {
            "反馈问题" -> {
                mBinding.tvTabProblem.setBackgroundResource(R.drawable.bg_feedback_tab_selected)
                mBinding.tvTabProblem.setTextColor(resources.getColor(R.color.feedback_purple, null))
                mBinding.tvTabSuggestion.setBackgroundResource(R.drawable.bg_feedback_tab_normal)
                mBinding.tvTabSuggestion.setTextColor(resources.getColor(R.color.feedback_text_secondary, null))
            }
            "提供建议" -> {
                mBinding.tvTabSuggestion.setBackgroundResource(R.drawable.bg_feedback_tab_selected)
                mBinding.tvTabSuggestion.setTextColor(resources.getColor(R.color.feedback_purple, null))
                mBinding.tvTabProblem.setBackgroundResource(R.drawable.bg_feedback_tab_normal)
                mBinding.tvTabProblem.setTextColor(resources.getColor(R.color.feedback_text_secondary, null))
            }
            else -> {
                // Any other selectedType, such as an empty string, leaves neither tab highlighted.
                mBinding.tvTabProblem.setBackgroundResource(R.drawable.bg_feedback_tab_normal)
                mBinding.tvTabProblem.setTextColor(resources.getColor(R.color.feedback_text_secondary, null))
                mBinding.tvTabSuggestion.setBackgroundResource(R.drawable.bg_feedback_tab_normal)
                mBinding.tvTabSuggestion.setTextColor(resources.getColor(R.color.feedback_text_secondary, null))
            }
        }

        // 更新提交按钮状态
        mBinding.btnSubmit.isEnabled = !state.isSubmitting
        mBinding.btnSubmit.text = if (state.isSubmitting) "提交中..." else getString(R.string.feedback_submit)

        // 同步输入框内容（避免重复触发 TextWatcher）
        if (mBinding.etContent.text.toString() != state.content) {
            mBinding.etContent.setText(state.content)
            mBinding.etContent.setSelection(state.content.length)
        }
        // The same guard is applied to the phone field against contactInfo.
        if (mBinding.etPhone.text.toString() != state.contactInfo) {
            mBinding.etPhone.setText(state.contactInfo)
            mBinding.etPhone.setSelection(state.contactInfo.length)
        }
    }

    private fun observeSideEffects() {
        lifecycleScope.launch {
            // Effects arrive on their own flow, separate from uiState, and each is handled as it
            // comes.
            mViewModel.sideEffect.collect { handleEffect(it) }
        }
    }

    private fun handleEffect(effect: FeedbackEffect) {
        when (effect) {
            is FeedbackEffect.Toast -> {
                // The message goes through ChatViewNotifier rather than android.widget.Toast.
                ChatViewNotifier.show(this, effect.message)
            }
            FeedbackEffect.NavigateBack -> {
                // 关闭页面
                finish()
            }
        }
    }
}
