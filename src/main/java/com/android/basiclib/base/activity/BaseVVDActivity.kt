/*
 * Creates the screen's ViewBinding by reflection and does this before the parent onCreate runs. It
 * takes the second type argument, VB, and calls that class's static inflate(LayoutInflater).
 * mBinding exposes the binding and throws while it is unset. setContentView installs the binding's
 * root, and onDestroy clears the binding so that it is not held after destruction.
 */
package com.android.basiclib.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.android.basiclib.base.vm.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * 基于ViewBinding的Activity基类，VB 通过反射调用其 inflate 方法创建
 */
abstract class BaseVVDActivity<VM : BaseViewModel, VB : ViewBinding>: BaseVMActivity<VM>() {
    private var _binding: VB? = null

    override fun getLayoutIdRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before super.onCreate, which presumably calls setContentView and
        // so reads mBinding.
        createViewBinding()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    @Suppress("UNCHECKED_CAST")
    open fun createViewBinding() {
        try {
            //通过反射拿到第二个泛型参数对应的Binding类
            val type = javaClass.genericSuperclass
            // This reads the generic superclass of the runtime class. So the concrete activity
            // must extend this class directly, with concrete type arguments. Index 1 is VB and
            // index 0 is VM.
            val vbClass =
                (type as ParameterizedType).actualTypeArguments[1] as Class<*>
            //拿到Binding的inflate方法
            val method = vbClass.getMethod("inflate", LayoutInflater::class.java)
            _binding = method.invoke(null, layoutInflater) as VB
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException("无法通过反射创建ViewBinding对象")
        }
    }

    val mBinding: VB get() = _binding ?: throw IllegalArgumentException("ViewBinding对象为空")

    override fun setContentView() {
        setContentView(mBinding.root)
    }
}
