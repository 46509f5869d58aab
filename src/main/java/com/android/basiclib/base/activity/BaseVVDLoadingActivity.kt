/*
 * Inflates VB by reflection, calling its static inflate(LayoutInflater), on top of
 * BaseVMLoadingActivity. The binding is built before the parent onCreate runs. Its root becomes
 * the content view, and it is dropped in onDestroy.
 */
package com.android.basiclib.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.android.basiclib.base.vm.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVVDLoadingActivity<VM : BaseViewModel, VB : ViewBinding> :
    BaseVMLoadingActivity<VM>() {

    private var _binding: VB? = null

    override fun getLayoutIdRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs first so that mBinding is already usable by anything the parent's onCreate
        // calls, such as setContentView below.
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
            val vbClass =
                (type as ParameterizedType).actualTypeArguments[1] as Class<*>
            //拿到Binding的inflate方法
            val method = vbClass.getMethod("inflate", LayoutInflater::class.java)
            _binding = method.invoke(null, layoutInflater) as VB
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure ends here as an IllegalArgumentException. That includes a superclass
            // that is not parameterized and a VB class that has no inflate(LayoutInflater).
            throw IllegalArgumentException("无法通过反射创建ViewBinding对象")
        }
    }

    /**
     * This throws before createViewBinding has run and again after onDestroy.
     */
    val mBinding: VB get() = _binding ?: throw IllegalArgumentException("ViewBinding对象为空")

    /** The binding, for callers that read it through its getter's name. */
    @JvmName("requireMBinding")
    fun getMBinding(): VB = mBinding

    override fun setContentView() {
        setContentView(mBinding.root)
    }
}
