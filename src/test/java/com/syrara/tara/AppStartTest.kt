package com.syrara.tara

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.AppInitializer
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.syrara.tara.ui.MainActivity
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.StandIn
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock

/**
 * The start: App comes from the manifest, MainActivity from the launcher intent, the server
 * stand-in answers, every screen the run reaches is drawn to target/start/NN-name.png and the
 * app's log goes to standard output. With -Dtara.start.phone=<number> the run also agrees to the
 * privacy terms and logs in with the code that the stand-in sent, up to the main tabs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    companion object {
        lateinit var server: TaraStubServer

        // Before the runner creates App: App's start already reads the server's address.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandIn.server
            ShadowLog.stream = System.out
        }
    }

    private val shots = File(System.getProperty("tara.start.dir", "target/start")).apply { mkdirs() }
    private var shot = 0

    @Test
    fun launcherIntentReachesTheAgreementScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue("App is created from the manifest", app is App)
        // Frames come at a display's interval as the clock moves. Robolectric's default vsync moves
        // the clock itself and answers at once, so the endless marquee animation of the agreement
        // screen would keep the main looper busy forever.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // What the manifest's start-up provider runs on a device (the IM SDK's initializer needs its
        // native library, which the JVM doesn't have).
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("the manifest names a launcher activity", launch)
        val controller: ActivityController<MainActivity> =
            Robolectric.buildActivity(MainActivity::class.java, launch!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
        val activity = controller.get()
        advance(activity, 500)
        draw(activity, "splash")
        // The splash holds until its animation is ready and the admission is decided.
        val shown = waitFor(activity, 15_000) { node(activity, "登录 TaraNet") != null }
        assertTrue("the agreement screen shows; on screen: ${onScreen(activity)}", shown)
        advance(activity, 1_000) // the navigation's cross-fade
        draw(activity, "agreement")

        val phone = System.getProperty("tara.start.phone") ?: return
        // The number's account finished onboarding on another device, so its login leads to the
        // main tabs (a new account goes on to onboarding).
        StandIn.Peer(phone).post("/api/community/v1/guide/finish", """{"novice_guide_type":${NoviceGuideType.ON_BOARDING.value}}""")
        waitFor(activity, 5_000) { node(activity, "同意") != null }
        advance(activity, 500) // the dialog slides in
        draw(activity, "policy")
        click(activity, "同意") // the app policy dialog
        click(activity, "登录 TaraNet")
        click(activity, "同意") // the login agreement sheet
        draw(activity, "login")
        type(activity, phone)
        click(activity, "获取验证码")
        assertTrue("the stand-in sent a code", waitFor(activity, 10_000) { server.lastSmsCode(phone) != null })
        advance(activity, 1_000) // the code step slides in
        draw(activity, "code")
        type(activity, server.lastSmsCode(phone)!!)
        // The code is sent 5 s after its last digit; Discover, the first of the main tabs, follows
        // the login and stays.
        waitFor(activity, 10_000) { "[page:discover]" in onScreen(activity) }
        advance(activity, 2_000)
        draw(activity, "main")
        println("AppStartTest: on screen at the end: ${onScreen(activity)}")
        assertTrue("the main tabs show Discover; on screen: ${onScreen(activity)}", "[page:discover]" in onScreen(activity))
    }

    // Robolectric's clock and the wall clock (which coroutine delays in composition effects use) move
    // together: where frames take longer than the wall time they stand for, the clock jumps ahead as a
    // device's would after a slow frame, and where they take less, the test sleeps.
    private val wallStart = System.nanoTime()
    private val clockStart = SystemClock.uptimeMillis()

    private fun clockAhead() = SystemClock.uptimeMillis() - clockStart - (System.nanoTime() - wallStart) / 1_000_000

    private fun advance(activity: MainActivity, millis: Long) {
        val end = SystemClock.uptimeMillis() + millis
        while (SystemClock.uptimeMillis() < end) {
            clockAhead().let { if (it < 0) ShadowSystemClock.advanceBy(Duration.ofMillis(-it)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // A device draws every frame and Compose lays out what changed as it draws; Robolectric's
            // windows have no surface and never draw, so lay the windows out here as a frame would.
            roots(activity).forEach { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
            clockAhead().let { if (it > 0) Thread.sleep(it) }
        }
    }

    private fun waitFor(activity: MainActivity, millis: Long, done: () -> Boolean): Boolean {
        var left = millis
        while (left > 0) {
            if (done()) return true
            advance(activity, 100)
            left -= 100
        }
        return done()
    }

    // The app's windows, bottom first: dialogs and sheets have windows of their own.
    private fun windows(): List<View> =
        (WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(WindowManagerGlobal.getInstance()) as List<*>).map { it as View }

    private fun roots(activity: MainActivity): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach { walk(it) }
        return found
    }

    private fun textOf(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
            .joinToString(" ") { (it as AnnotatedString).text }

    // The topmost window's node that shows exactly this text.
    private fun node(activity: MainActivity, text: String): SemanticsNode? =
        roots(activity).asReversed().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .firstOrNull { textOf(it) == text }

    private fun onScreen(activity: MainActivity): List<String> =
        roots(activity).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .map { textOf(it) + (it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "[", postfix = "]") ?: "") }
            .filter { it.isNotEmpty() }

    private fun click(activity: MainActivity, text: String) {
        waitFor(activity, 5_000) { node(activity, text) != null } // dialogs and sheets slide in
        val target = node(activity, text) ?: error("no node shows \"$text\"; on screen: ${onScreen(activity)}")
        val action = target.config.getOrNull(SemanticsActions.OnClick)?.action ?: error("\"$text\" takes no click")
        action()
        advance(activity, 1_000)
    }

    // As a user types: tap the focused field (or the first one) first, then enter the text.
    private fun type(activity: MainActivity, text: String) {
        fun fields() = roots(activity).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val id = (fields().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields().firstOrNull())?.id
            ?: error("no text field")
        fields().first { it.id == id }.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
        advance(activity, 200)
        fields().first { it.id == id }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        advance(activity, 500)
    }

    private fun draw(activity: MainActivity, name: String) {
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in windows()) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        val file = File(shots, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStartTest: drew $file")
    }
}
