package com.android.basiclib.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.android.basiclib.base.vm.BaseViewModel

import java.lang.reflect.ParameterizedType

/**
 * Description: 懒加载Fragment的基础父类
 * <p>
 */
abstract class BaseVVDLazyLoadingFragment<VM : BaseViewModel, VB : ViewBinding> :
    BaseVMLazyLoadingFragment<VM>() {
    // 声明一个私有变量_binding，可为空。
    private var _binding: VB? = null

    /**
     * 当视图销毁时，为了防止内存泄漏，将_binding置为null。
     */
    override fun onDestroyView() {
        // The binding is dropped here and rebuilt in `setContentView` when the view is recreated
        // on the same instance.
        super.onDestroyView()
        _binding = null
    }

    /**
     * 创建一个函数，用于通过反射创建 ViewBinding 对象
     */
    @Suppress("UNCHECKED_CAST")
    open fun createViewBinding() {
        // Only the direct superclass is read. A subclass of a concrete subclass fails the
        // `ParameterizedType` cast and ends in the exception below.
        try {
            //获取泛型类的实际类型
            val type: ParameterizedType = javaClass.genericSuperclass as ParameterizedType
            //获取泛型类的第二个泛型参数，即 ViewBinding 的子类
            val viewBindingClass = type.actualTypeArguments[1] as Class<VB>
            // 通过反射调用 ViewBinding 子类的静态方法 inflate，创建绑定对象
            val binding = viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, layoutInflater) as VB
            // This uses the single-argument `inflate(LayoutInflater)`, so the root gets no parent
            // layout params from the container.
            _binding = binding
        } catch (e: Exception) {
            // 异常处理，打印异常堆栈并抛出异常
            e.printStackTrace()
            // Any reflection or cast failure is rethrown as one exception type after printing the
            // stack trace.
            throw IllegalArgumentException("无法通过反射创建ViewBinding对象")
        }
    }

    /**
     * 定义一个获取 ViewBinding 对象的属性
     */
    val mBinding: VB
        get() = _binding ?: throw IllegalArgumentException("ViewBinding对象为空")

    /**
     * 当碎片创建时被调用
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is first created here; `setContentView` creates it again only if it was
        // dropped in `onDestroyView`.
        super.onCreate(savedInstanceState)
        // 调用 createViewBinding() 方法创建 ViewBinding 对象
        createViewBinding()
    }

    /**
     * 返回布局文件的 ID
     * @return 布局文件的 ID
     */
    override fun getLayoutIdRes(): Int {
        return 0
    }

    /**
     * 设置内容视图，返回 ViewBinding 的根视图
     * @param container 父容器视图
     */
    override fun setContentView(container: ViewGroup?): View {
        if (_binding == null) createViewBinding()
        // 返回 ViewBinding 的根视图，即布局文件对应的视图。
        return mBinding.root
    }
}
