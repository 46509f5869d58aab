/*
 * Builds a fragment's view from its ViewBinding type argument instead of a layout resource.
 * setContentView calls createViewBinding, which gets the binding class by reflection in
 * getBindingClass and calls that class's static inflate. The class and the inflate Method are
 * cached per instance once found. The binding is kept in _binding and read through mBinding.
 * onDestroyView hides the keyboard and clears the binding, so the next setContentView inflates a
 * new one.
 */
package com.android.basiclib.base.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.viewbinding.ViewBinding

import com.android.basiclib.base.vm.BaseViewModel

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

/**
 * Module: 基础布局的父类
 * <p>
 * Description: Fragment的基础父类
 * <p>
 */
abstract class BaseVVDFragment<VM : BaseViewModel, VB : ViewBinding> : BaseVMFragment<VM>() {
    /**
     * 布局 ViewBinding属性
     */
    var _binding: VB? = null

    /**
     * 缓存ViewBinding类型和inflate方法
     */
    private var bindingClass: Class<VB>? = null
    private var inflateMethod: Method? = null
    // 禁用xml布局的使用
    override fun getLayoutIdRes(): Int {
        return 0 // 不使用xml布局
    }

    /**
     * 获取泛型VB的Class对象
     * 使用反射获取ViewBinding泛型类型
     */
    @Suppress("UNCHECKED_CAST")
    private fun getBindingClass(): Class<VB> {
        // 1. 检查缓存
        bindingClass?.let { return it }

        // 2. 反射解析ViewBinding类型，沿父类向上查找第一个带泛型参数的父类
        val superClass = javaClass.genericSuperclass
        // Walks up the superclass chain past plain Class entries and takes the first parameterized
        // supertype, whose second type argument must be a concrete binding class; a type variable
        // there fails the takeIf below.
        val actualTypeArgument = generateSequence(superClass) {
            (it as? Class<*>)?.genericSuperclass
        }.firstOrNull { it is ParameterizedType } as? ParameterizedType
            ?: throw IllegalStateException("BaseVVDFragment 泛型解析失败")

        // 3. 获取ViewBinding类型参数
        return actualTypeArgument.actualTypeArguments.getOrNull(1)
            ?.takeIf { it is Class<*> }
            ?.let {
                val clazz = it as Class<VB>
                // Cached only on success, so a failed lookup throws again on every call.
                bindingClass = clazz
                clazz
            }
            ?: throw IllegalStateException(
                if (actualTypeArgument.actualTypeArguments.size < 2) "BaseVVDFragment 泛型解析失败"
                else "ViewBinding 泛型解析失败: ${actualTypeArgument.actualTypeArguments[1]}"
            )
    }

    /**
     * 重写setContentView，返回ViewBinding的根View
     * @param container 父容器
     */

    override fun setContentView(container: ViewGroup?): View {
        // 1. 初始化ViewBinding
        if (_binding == null) {
            // Inflates only when no binding is held, so repeated calls return the same root view;
            // after onDestroyView clears it, a fresh view is inflated.
            _binding = createViewBinding(layoutInflater, container)
        }
        // 2. 返回ViewBinding的根View
        return _binding!!.root
    }

    /**
     * 创建ViewBinding实例
     * @param inflater 布局填充器
     * @param container 父容器
     * @return ViewBinding实例
     */

    @Suppress("UNCHECKED_CAST")
    private fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        // 1. 获取泛型VB的Class对象
        val bindingClass = getBindingClass()
        // 2. 获取inflate方法
        if (inflateMethod == null) {
            // Boolean::class.java is the primitive boolean, matching the static
            // inflate(LayoutInflater, ViewGroup, boolean); getMethod throws NoSuchMethodException
            // when no such method exists.
            inflateMethod = bindingClass.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
        }
        // 3. 调用inflate方法
        return inflateMethod!!.invoke(null, inflater, container, false) as VB
    }
    /**
     * 拿到布局ViewBinding对象
     * @return ViewBinding对象实例
     */
    val mBinding: VB
        get() = _binding ?: throw IllegalArgumentException("ViewBinding对象为空")

    /** The binding, for callers that read it through its getter's name. */
    @JvmName("requireMBinding")
    fun getMBinding(): VB = mBinding

    /**
     * 在Fragment的视图被销毁时被调用，隐藏键盘并释放ViewBinding。
     */
    override fun onDestroyView() {
        // Any exception, such as requireContext failing once detached, is swallowed so that
        // super.onDestroyView and the binding release still run.
        try {
            val view = this.view
            view?.let {
                // 移除焦点
                it.clearFocus()
                // 隐藏键盘
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        } catch (e: Exception) {
        }
        super.onDestroyView()
        // Cleared after super.onDestroyView, so code run inside it can still read mBinding;
        // afterwards mBinding throws until setContentView inflates again.
        _binding = null
    }
}
