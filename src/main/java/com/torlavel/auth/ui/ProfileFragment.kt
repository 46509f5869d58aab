/*
 * Wires the profile page's four rows to actions. The about and feedback rows open pages by ARouter
 * path, while logout and account deletion are handed to the view model.
 */
package com.torlavel.auth.ui

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.torlavel.auth.databinding.FragmentProfileBinding
import com.torlavel.auth.mvi.vm.ProfileViewModel

/**
 * 我的页面（旧主页 ViewPager 第三页）：关于、反馈、退出登录与注销
 */
class ProfileFragment : BaseVVDFragment<ProfileViewModel, FragmentProfileBinding>() {
    companion object {
        /**
         * Takes no arguments, and init reads nothing from a bundle.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Both rows navigate by bare path with no extras attached.
        mBinding.llAbout.setOnClickListener { ARouter.getInstance().build("/auth/page/about").navigation() }
        mBinding.llFeedback.setOnClickListener { ARouter.getInstance().build("/auth/page/feedback").navigation() }
        mBinding.btnLogout.setOnClickListener { mViewModel.doUserLogout() }
        // Deletion gets this fragment's child fragment manager, while logout takes no argument.
        mBinding.llDelete.setOnClickListener { mViewModel.doUserDelete(childFragmentManager) }
    }
}
