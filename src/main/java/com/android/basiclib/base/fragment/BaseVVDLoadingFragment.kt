package com.android.basiclib.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.android.basiclib.base.vm.BaseViewModel

import java.lang.reflect.ParameterizedType

/**
 * Module: Fragment基础父类
 * <p>
 * Description: 数据加载页面的基础父类
 * <p>
 */
abstract class BaseVVDLoadingFragment<VM : BaseViewModel, VB : ViewBinding> :
    BaseVMLoadingFragment<VM>() {
    /**
     * Set in `onCreate` or `setContentView` and cleared in `onDestroyView`. It is valid only
     * between a set and the next clear.
     */
    private var _binding: VB? = null
    @Suppress("UNCHECKED_CAST")
    open fun createViewBinding() {
        // Resolution reads only the direct generic superclass. Index 1 must be a concrete
        // ViewBinding class, or the cast fails and the exception below is thrown.
        try {
            // 1. 获取泛型类型参数
            val type = javaClass.genericSuperclass as ParameterizedType
            // 2. 获取泛型类型参数中的VB类型
            val viewBindingClass = type.actualTypeArguments[1] as Class<VB>
            // 3. 创建VB对象
            // 通过调用VB对象的inflate方法实现创建布局对象
            val binding = viewBindingClass.getMethod(
                "inflate",
                LayoutInflater::class.java
            ).invoke(null, layoutInflater) as VB
            // 4. 保存VB对象
            _binding = binding
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException("无法通过反射创建ViewBinding对象")
        }
    }

    /**
     * 拿到布局ViewBinding对象
     */
    val mBinding: VB
        get() = _binding ?: throw IllegalArgumentException("ViewBinding对象为空")

    /**
     * 返回布局文件的 ID
     * @return 布局文件的 ID
     */
    override fun getLayoutIdRes(): Int {
        // Returning 0 means no layout resource is used. The root comes from the binding instead.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflation happens here, and again in `setContentView` when the view is recreated after
        // `onDestroyView`.
        super.onCreate(savedInstanceState)
        // 调用 createViewBinding() 方法创建 ViewBinding 对象
        createViewBinding()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this call, `mBinding` throws until `onCreate` or `setContentView` creates a new binding.
        _binding = null
    }

    /**
     * 设置内容视图，返回 ViewBinding 的根视图
     * @param container 父容器视图
     */
    override fun setContentView(container: ViewGroup?): View {
        // 返回 ViewBinding 的根视图，即布局文件对应的视图。
        if (_binding == null) createViewBinding()
        return mBinding.root
    }
}
