package com.syrara.tara.initializer

import androidx.startup.AppInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.chat.ui.OsDetailActivity
import com.torlavel.lucky.router.LuckyServiceImpl
import com.torlavel.lucky_api.router.ILuckyService
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** ARouter's init loads the route tables arouter-compiler generated and the build registered (no dex scan). */
@RunWith(RobolectricTestRunner::class)
class ARouterInitializerTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun initLoadsTheGeneratedServiceRouteAndAutowiredTables() {
        val app = RuntimeEnvironment.getApplication()
        AppInitializer.getInstance(app).initializeComponent(ARouterInitializer::class.java)
        assertTrue(ARouter.getInstance().navigation(ILuckyService::class.java) is LuckyServiceImpl)

        ARouter.getInstance().build("/chat/os_detail/page").withString("osId", "os-7").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OsDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(OsDetailActivity::class.java, intent).get()
        ARouter.getInstance().inject(activity)
        assertEquals("os-7", activity.osId)
    }
}
