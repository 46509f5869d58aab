/*
 * Tests build one driver, call start and usually login, then act through taps, typing, swipes,
 * back and new intents, and check the result through node lookups, screen text, toasts and pixels.
 * Every action ends in advance, which steps the paused main looper one frame at a time, keeps
 * Robolectric's clock in step with the wall clock, and lays out the Compose roots. Lookups read
 * the semantics trees of every window held by WindowManagerGlobal, topmost window first, and
 * capture draws those same windows into one bitmap.
 */
package com.syrara.tara

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.syrara.tara.initializer.IMInitializer
import com.syrara.tara.ui.MainActivity
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.StandIn
import com.torlavel.social.theme.ErrorColor
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app as a user does: MainActivity from the launcher intent, taps and typing on what the
 * screens show (their semantics), each window drawn to [shots] as NN-name.png. Screen tests run in
 * the start's surefire execution, a JVM per class, since the app's singletons outlive a test.
 */
class AppDriver(private val shots: File = File(System.getProperty("tara.start.dir", "target/start"))) {
    /**
     * Counter for the NN prefix of drawn files; it is incremented before use, so the first drawing
     * is numbered 01.
     */
    private var shot = 0
    /**
     * Set by start; because it is lateinit, reading it before start throws.
     */
    lateinit var activity: MainActivity
        private set

    /** The launcher intent, up to the privacy agreement (TaraStart). */
    fun start(): AppDriver {
        val app = RuntimeEnvironment.getApplication()
        // Frames come at a display's interval as the clock moves. Robolectric's default vsync moves
        // the clock itself and answers at once, so the endless marquee animation of the agreement
        // screen would keep the main looper busy forever.
        ShadowChoreographer.setPaused(true)
        // Matches the 16 ms step in advance, so each step lets about one frame through.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // What the manifest's start-up provider runs on a device (the IM SDK's initializer needs its
        // native library, which the JVM doesn't have).
        startupInitializers()
        // The launcher intent is resolved from the manifest, the way a launcher would find it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("the manifest names no launcher activity")
        // setup runs create, start, post-create, resume and visible in turn, and the controller is
        // kept for newIntent.
        activity = Robolectric.buildActivity(MainActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().also { controller = it }.get()
        advance(500)
        draw("splash")
        // The splash holds until its animation is ready and the admission is decided.
        assertTrue("the agreement screen shows; on screen: ${onScreen()}", waitFor(15_000) { node("登录 TaraNet") != null })
        advance(1_000) // the navigation's cross-fade
        return this
    }

    /**
     * From the agreement screen, as a user logs in with [phone] and the code that the stand-in sent.
     * With [onboarded] the account finished onboarding on another device first, so the login leads
     * to the main tabs (Discover); a new account goes on to onboarding.
     */
    fun login(phone: String = StandIn.newPhone(), onboarded: Boolean = true): String {
        if (onboarded) {
            // Posted before any login step in the app, so it is in place when the app first asks
            // about this account.
            StandIn.Peer(phone).post("/api/community/v1/guide/finish", """{"novice_guide_type":${NoviceGuideType.ON_BOARDING.value}}""")
        }
        // The app policy dialog, which shows until it is agreed to once.
        if (waitFor(5_000) { node("同意") != null }) {
            advance(500) // the dialog slides in
            click("同意")
        }
        click("登录 TaraNet")
        click("同意") // the login agreement sheet
        type(phone)
        click("获取验证码")
        // Checks the server side, because the code must exist before it can be typed.
        assertTrue("the stand-in sent a code", waitFor(10_000) { StandIn.server.lastSmsCode(phone) != null })
        advance(1_000) // the code step slides in
        // The !! is safe here only because the wait above succeeded.
        type(StandIn.server.lastSmsCode(phone)!!)
        // The code is sent 5 s after its last digit.
        if (onboarded) assertTrue("the main tabs show Discover; on screen: ${onScreen()}", waitFor(15_000) { "[page:discover]" in onScreen() })
        // Without onboarded, nothing waits out the 5 s before the code is sent, so the caller must
        // wait for whatever screen follows.
        advance(1_000)
        return phone
    }

    // Robolectric's clock and the wall clock (which coroutine delays in composition effects use) move
    // together: where frames take longer than the wall time they stand for, the clock jumps ahead as a
    // device's would after a slow frame, and where they take less, the driver sleeps.
    private val wallStart = System.nanoTime()
    /**
     * Both origins are taken when the driver is built, so only the time passed since then is
     * compared.
     */
    private val clockStart = SystemClock.uptimeMillis()

    /**
     * Positive when Robolectric's clock runs ahead of the wall clock, in ms: if the clock moved
     * 500 ms while 300 ms of wall time passed, the result is 200.
     */
    private fun clockAhead() = SystemClock.uptimeMillis() - clockStart - (System.nanoTime() - wallStart) / 1_000_000

    fun advance(millis: Long) {
        // The loop runs until the clock reaches end rather than for a fixed number of steps, so
        // clock jumps shorten it: advance(100) takes at most seven 16 ms steps.
        val end = SystemClock.uptimeMillis() + millis
        while (SystemClock.uptimeMillis() < end) {
            // A negative value means wall time ran ahead, as after slow work; the clock catches up
            // in a single jump.
            clockAhead().let { if (it < 0) ShadowSystemClock.advanceBy(Duration.ofMillis(-it)) }
            // Runs what falls due on the main looper during one 16 ms frame, moving the clock with
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // A device draws every frame and Compose lays out what changed as it draws; Robolectric's
            // windows have no surface and never draw, so lay the windows out here as a frame would.
            roots().forEach { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
            clockAhead().let { if (it > 0) Thread.sleep(it) }
        }
    }

    /**
     * Checks before each 100 ms step and once more at the end, so even a wait of 0 checks once. A
     * wait of 250 ms takes three steps and can last up to 300 ms.
     */
    fun waitFor(millis: Long, done: () -> Boolean): Boolean {
        var left = millis
        while (left > 0) {
            if (done()) return true
            advance(100)
            left -= 100
        }
        return done()
    }

    /** Waits until a node shows [text] (the whole text, or a part with [partly]); fails with what is on screen. */
    fun see(text: String, millis: Long = 10_000, partly: Boolean = false) {
        if (!waitFor(millis) { node(text, partly) != null }) fail("\"$text\" shows; on screen: ${onScreen()}")
    }

    // The app's windows, bottom first: dialogs and sheets have windows of their own.
    private fun windows(): List<View> =
        (WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(WindowManagerGlobal.getInstance()) as List<*>).map { it as View }

    /**
     * Walks every view of every window depth-first and keeps the Compose roots, in window order
     * and then tree order.
     */
    private fun roots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach { walk(it) }
        return found
    }

    /**
     * The roots are reversed so the topmost window's nodes come first. Merged trees fold
     * descendants into the nodes that merge them, which suits lookups by visible text.
     */
    fun nodes(merged: Boolean = true): List<SemanticsNode> =
        roots().asReversed().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    /**
     * Joins the Text list and the EditableText with spaces, so a field also shows its typed text:
     * a label Phone holding 123 reads "Phone 123".
     */
    fun textOf(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
            .joinToString(" ") { (it as AnnotatedString).text }

    private fun descriptionOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().joinToString(" ")

    /** The topmost window's node that shows this text or description (or contains it, with [partly]). */
    fun node(text: String, partly: Boolean = false): SemanticsNode? =
        nodes().firstOrNull { node ->
            listOf(textOf(node), descriptionOf(node)).any { if (partly) text in it else it == text }
        }

    /**
     * Unmerged nodes reversed again, so the bottom window comes first. Each entry is a node's text
     * plus its description in brackets, and empty entries are dropped, for use in failure
     * messages.
     */
    fun onScreen(): List<String> =
        nodes(merged = false).reversed()
            .map { textOf(it) + (it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "[", postfix = "]") ?: "") }
            .filter { it.isNotEmpty() }

    /** Taps the node that shows [text] (or the clickable node that holds it). */
    fun click(text: String, partly: Boolean = false) {
        waitFor(5_000) { node(text, partly) != null } // dialogs and sheets slide in
        val target = node(text, partly) ?: error("no node shows \"$text\"; on screen: ${onScreen()}")
        click(target)
    }

    fun click(target: SemanticsNode) {
        var at: SemanticsNode? = target
        // Climbs to the nearest ancestor that has a click action, because the text often sits
        // inside the clickable element.
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        val action = at?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("\"${textOf(target)}\" takes no click")
        action()
        advance(1_100) // the app's click throttle takes a second tap within a second as a double tap
    }

    fun longClick(text: String, partly: Boolean = false) {
        // see waits up to 10 s and fails with the screen contents, whereas click waits 5 s without
        // failing.
        see(text, partly = partly)
        var at: SemanticsNode? = node(text, partly)
        // The same climb as in click, but for the long-click action.
        while (at != null && at.config.getOrNull(SemanticsActions.OnLongClick) == null) at = at.parent
        val action = at?.config?.getOrNull(SemanticsActions.OnLongClick)?.action ?: error("\"$text\" takes no long click")
        action()
        advance(1_000)
    }

    // As a user types: tap the focused field (or the first one) first, then enter the text.
    fun type(text: String) {
        // Kept as a function so that each use reads the tree afresh and finds the field again by
        // id after the tree has changed.
        fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        // The id is kept rather than the node, because the tap and the advance below can rebuild
        // the tree.
        val id = (fields().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields().firstOrNull())?.id
            ?: error("no text field; on screen: ${onScreen()}")
        // A field without a click action is not tapped, and its text is still set below.
        fields().first { it.id == id }.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
        advance(200)
        fields().first { it.id == id }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        advance(500)
    }

    /** The system back, as the back gesture hands it to the activity. */
    fun back() {
        // Goes through the dispatcher, so the app's registered back callbacks get the event first.
        activity.onBackPressedDispatcher.onBackPressed()
        advance(1_000)
    }

    fun draw(name: String) {
        // Creates the folder on first use; a folder that already exists is fine.
        shots.mkdirs()
        val bitmap = capture()
        // The zero-padded number keeps the files in order: the first drawing, made by start, is
        // 01-splash.png.
        val file = File(shots, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppDriver: drew $file")
    }

    /** The screen as a device shows it: every window drawn at its place. */
    fun capture(): Bitmap {
        val screen = activity.window.decorView
        // At least 1×1, because createBitmap rejects a zero size before the decor has been laid
        // out.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in windows()) {
            // Each window is shifted to its own position on screen, so dialogs and sheets land
            // over the activity.
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    private lateinit var controller: ActivityController<MainActivity>

    /** The last start of [type] that the app asked the system for (other starts are passed over). */
    fun started(type: Class<out Activity> = MainActivity::class.java): Intent = shadowOf(RuntimeEnvironment.getApplication()).run {
        (generateSequence { nextStartedActivity }.firstOrNull { it.component?.className == type.name } ?: error("the app started no ${type.simpleName}"))
            .also { clearNextStartedActivities() }
    }

    /** A tap on [button] opens the system's photo picker, which answers with [png] as a content URI. */
    fun pickImage(button: String, png: ByteArray) {
        // The file backs the content URI that the picker returns, and the resolver's supplier
        // opens it afresh each time it is read.
        val file = File(activity.cacheDir, "picked.png").apply { writeBytes(png) }
        val uri = Uri.parse("content://com.syrara.tara.test/picked.png")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        click(button)
        // If the click started no activity for result, picker is null and the next line fails.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Answers that start as the picker would, with RESULT_OK and the URI as data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        advance(1_000)
    }

    /** The system hands [intent] to the running MainActivity (single top, or cleared to it): onNewIntent. */
    fun newIntent(intent: Intent) {
        // Goes through the kept controller, so the activity's onNewIntent runs the way the system
        // would call it.
        controller.newIntent(intent)
        advance(1_000)
    }

    /** A finger drags the node that shows [text] by [dx], [dy] pixels, frame by frame, and lifts. */
    fun swipe(text: String, dx: Float, dy: Float = 0f, partly: Boolean = false) {
        see(text, partly = partly)
        // The drag starts at the centre of the node's bounds within its window.
        val from = node(text, partly)!!.boundsInWindow.center
        // All events share this down time, as the events of one gesture do.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, f: Float) =
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from.x + dx * f, from.y + dy * f, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Ten moves, one frame apart, each a tenth further along: with dx = 300 the finger moves
        // 30 px per step and lifts at +300.
        for (i in 1..10) {
            advance(16)
            touch(MotionEvent.ACTION_MOVE, i / 10f)
        }
        touch(MotionEvent.ACTION_UP, 1f)
        advance(1_000)
    }

    /** The text of the latest toast (the stand-in Toaster shows it in a TextView). */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    // The initializers that the manifest's start-up provider runs on a device, as it runs them
    // (ProcessLifecycleInitializer must be discovered there, not called lazily).
    private fun startupInitializers() {
        val app = RuntimeEnvironment.getApplication()
        val startup = app.packageManager.getProviderInfo(ComponentName(app, InitializationProvider::class.java), PackageManager.GET_META_DATA).metaData
        // Removed from the bundle before discovery, so every other listed initializer still runs.
        startup.remove(IMInitializer::class.java.name)
        // discoverAndInitialize is not public, so it is reached by reflection and given the
        // trimmed bundle.
        AppInitializer::class.java.getDeclaredMethod("discoverAndInitialize", Bundle::class.java)
            .apply { isAccessible = true }.invoke(AppInitializer.getInstance(app), startup)
    }

    /**
     * The keyboard closes, as a device reports it to each window's content: Robolectric reports no
     * insets to content under the app's decor, so Compose takes the keyboard as still shown.
     */
    fun keyboardClosed() {
        // Only the IME type is set, as hidden; the other inset types keep the builder's defaults.
        val closed = WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), false).build()
        // The insets are dispatched straight to each Compose root's view, bypassing the decor that
        // never delivers them.
        roots().forEach { ViewCompat.dispatchApplyWindowInsets(it.view, closed) }
        advance(100)
    }

    /** Whether the Messages tab shows its dot, drawn in the app's error colour. */
    fun messagesDot(): Boolean {
        // Compares exact ARGB values, so at least one pixel of the dot must be drawn without
        // blending.
        val dot = ErrorColor.toArgb()
        // "Message tab" is matched as the node's whole description.
        return pixelsOf("Message tab").any { it == dot }
    }

    /**
     * How bright the tab with [description] draws on the black bar: its brightest grey (a pixel's
     * least channel, so its red dot adds nothing), 0 for an icon drawn black.
     */
    fun tabBrightness(description: String): Int =
        pixelsOf(description).maxOf { minOf(Color.red(it), Color.green(it), Color.blue(it)) }

    /** The screen's pixels inside the node that shows [description]. */
    private fun pixelsOf(description: String): Sequence<Int> {
        // Captures the whole screen on every call, then reads the node's box out of it.
        val screen = capture()
        // The !! fails when no node shows the description.
        val box = node(description)!!.boundsInWindow
        // Lazy over x and then y, with right and bottom excluded after truncating to whole pixels.
        // An empty box yields no pixels, which makes tabBrightness's maxOf throw.
        return (box.left.toInt() until box.right.toInt()).asSequence().flatMap { x ->
            (box.top.toInt() until box.bottom.toInt()).asSequence().map { y -> screen.getPixel(x, y) }
        }
    }
}
