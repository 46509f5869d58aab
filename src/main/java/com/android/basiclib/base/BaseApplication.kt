/*
 * Sets up process-wide state when the app starts. It stores the network type, the Application, a
 * main-thread Handler and the thread id in shared globals, installs a default title-bar style and
 * settings, starts Toaster, reads the version name and registers a connectivity receiver. Only in
 * the main process does it then run initPriorityTasks right away and queue initOtherTasks on the
 * main handler, so subclasses put their startup work in those two hooks. The companion fields are
 * static state read across the app. onTerminate unregisters the receiver and destroys the pooled
 * WebViews.
 */
package com.android.basiclib.base

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import com.android.basiclib.R
import com.android.basiclib.receiver.ConnectivityReceiver
import com.android.basiclib.utils.AppGlobals
import com.android.basiclib.utils.NetWorkUtil
import com.android.basiclib.utils.ThreadPools
import com.android.basiclib.view.titlebar.EasyTitleBar
import com.hjq.toast.Toaster
import java.util.concurrent.Executors
import appsettings.Settings
import appsettings.SettingsManager
import titlestyle.TitleBarStyle
import app.webview.preload.PreloadIdleHandler
import app.webview.preload.WebViewPool
import app.util.ProcessNameHelper

open class BaseApplication : Application() {
    companion object {
        /**
         * This is lateinit and only assigned in onCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var networkType: NetWorkUtil.NetworkType
        var isUserLogin = false
        var timeStampOffset = 0L
        var mCurAppVersion = ""
        /**
         * It reads networkType, so it carries the same rule: it must not be called before onCreate
         * has run.
         */
        fun checkHasNet() = networkType != NetWorkUtil.NetworkType.NETWORK_NO
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load before any startup code uses them.
        MultiDex.install(this)
    }

    /**
     * 这里去放置优先级较高的启动项
     * 会在主进程的 onCreate 中直接执行
     *
     */
    @Throws(InterruptedException::class)
    open fun initPriorityTasks() {

    }

    /**
     * 想要放在空闲时执行的代码，可以放到这里
     * 执行完优先级高的任务后，通过主线程 Handler 执行
     *
     */
    open fun initOtherTasks() {
        // Preloading is only scheduled when the pool is empty. An IdleHandler runs when the main
        // message queue has nothing pending, which keeps WebView creation out of the busy startup
        // messages.
        if (WebViewPool.webViews.isEmpty()) {
            //如果WebView缓存列表为空，则添加一个IdleHandler
            Looper.myQueue().addIdleHandler(PreloadIdleHandler(this))
        }
    }

    /**
     * 检测是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val packageName = context.packageName//获取当前应用的包名
        // Application.getProcessName exists only from API 28 (P), so older versions go through
        // ProcessNameHelper.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else ProcessNameHelper.getProcessName(context)//获取当前进程的名称,一个程序进程可以包含多个线程
        //主进程名=包名，不等于则是子进程
        return packageName == processName
    }

    override fun onCreate() {
        super.onCreate()
        // This is assigned first so checkHasNet can be used by anything that runs later in
        // startup.
        networkType = NetWorkUtil.getNetworkType(applicationContext)
        val handler = Handler(Looper.getMainLooper())
        //保存全局的 Application、主线程 Handler、主线程 ID，并创建缓存线程池
        val mainThreadId = android.os.Process.myTid()
        AppGlobals.application = this
        AppGlobals.handler = handler
        AppGlobals.mainThreadId = mainThreadId
        // A cached pool creates threads on demand and reuses idle ones, with no upper bound on the
        // count.
        ThreadPools.threadPool = Executors.newCachedThreadPool()
        //设置标题栏的默认样式
        val companionInstance = EasyTitleBar.instance
        // The style is configured on the TitleBarStyle.getInstance() object and then set as
        // EasyTitleBar.instance, the default for title bars.
        EasyTitleBar.instance = TitleBarStyle.getInstance().apply {
            backIconRes = R.mipmap.back_black
            backIconTint = Color.WHITE
            titleTextSize = 18
            titleBold = true
            titleLines = 1
            lineSpacing = 23
            paddingStart = 16
            dividerColor = Color.parseColor("#D2D2D2")
            backgroundColor = Color.BLACK
            dividerHeight = 10
            barHeight = 48
        }
        val mParams = Settings()
        SettingsManager.getDefault().settings = mParams
        //Toast 初始化
        Toaster.init(this)
        //获取当前app的版本名称
        mCurAppVersion = packageManager.getPackageInfo(
            AppGlobals.getContext().packageName,
            0
        ).versionName ?: ""
        //注册网络监听广播
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // The receiver is registered on applicationContext. onTerminate must unregister it with
        // the same context and the same INSTANCE object.
        applicationContext.registerReceiver(ConnectivityReceiver.InstanceHolder.INSTANCE, intentFilter)

        // Any other process running this Application still does the setup above but skips both
        // startup hooks.
        if (isMainProcess(this)) {
            initPriorityTasks()
            // Posting defers initOtherTasks until onCreate has returned and the main thread takes
            // the next message.
            handler.post { initOtherTasks() }
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        //注销广播
        applicationContext.unregisterReceiver(ConnectivityReceiver.InstanceHolder.INSTANCE)
        //销毁webView
        val webViews = WebViewPool.webViews.apply {
            try {
                // Looping over a toList copy lets remove change the pool during the loop without a
                // ConcurrentModificationException.
                for (webView in toList()) {
                    webView.removeAllViews()
                    webView.destroy()
                    remove(webView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置用户登录状态
     *@param  isLogin true 表示用户已登录，false 表示用户未登录
     */
    fun setUserIsLogin(isLogin: Boolean) {
        // This writes the companion flag, so the new value is seen by every reader of isUserLogin,
        // whichever instance makes the call.
        isUserLogin = isLogin
    }
}
