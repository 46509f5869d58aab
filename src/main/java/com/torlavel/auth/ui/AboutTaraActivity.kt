/*
 * Shows an about page whose back button closes it and whose two rows open the privacy policy and
 * the user agreement in a routed web page. Both links go to the same route and differ only in the
 * url and title extras.
 */
package com.torlavel.auth.ui

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.base.vm.EmptyViewModel
import com.torlavel.auth.databinding.ActivityAboutTaraBinding

@Route(path = "/auth/page/about")
class AboutTaraActivity : Hilt_AboutTaraActivity<EmptyViewModel, ActivityAboutTaraBinding>() {

    override fun init(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mBinding.btnBack.setOnClickListener { onBackClicked() }
        mBinding.llPrivacy.setOnClickListener { openPrivacyPolicy() }
        mBinding.llUser.setOnClickListener { openUserAgreement() }
    }

    private fun onBackClicked() {
        finish()
    }

    private fun openPrivacyPolicy() {
        // The web page route reads these url and title keys, so the key names must match what that
        // page expects.
        ARouter.getInstance().build("/webview/page")
            .withString("url", "https://docs.example/privacy-policy")
            .withString("title", "隐私协议")
            .navigation()
    }

    private fun openUserAgreement() {
        ARouter.getInstance().build("/webview/page")
            .withString("url", "https://docs.example/user-agreement")
            .withString("title", "用户协议")
            .navigation()
    }
}
