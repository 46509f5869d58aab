package com.syrara.tara.push

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import cn.jpush.android.api.NotificationMessage
import com.syrara.tara.AppDriver
import com.syrara.tara.ui.DeeplinkDispatcherActivity
import com.torlavel.auth.R
import com.torlavel.auth.ui.WebViewActivity
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A tara:// link opens its screen in the app; a push that carries a web address, tapped, opens that page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinkAndWebPushScreenTest : StandInTest() {
    @Test
    fun aTaraLinkOpensItsScreenAndAWebPushItsPage() {
        val app = AppDriver().start()
        app.login()
        // Another app opens a tara:// link: the manifest routes it to the dispatcher, which hands it to MainActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tara://action/moment/like"))
        // resolveActivity reads the manifest's intent filters. This fails if the VIEW filter for
        // the tara scheme is lost or moves to another activity.
        assertEquals(DeeplinkDispatcherActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        Robolectric.buildActivity(DeeplinkDispatcherActivity::class.java, link).setup()
        app.newIntent(app.started())
        // The moment/like link must land on the page showing this text.
        app.see("page:interaction-notifications")
        app.draw("tara-link")

        // JPush hands the tapped notification to the app's receiver, which asks the system for MainActivity.
        JPushReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), NotificationMessage().apply {
            notificationTitle = "春季活动"
            notificationContent = "来看看"
            notificationExtras = """{"url":"https://h5.example/spring?from=push"}"""
        })
        app.newIntent(app.started())
        // MainActivity hands the address on to the web page, which the system starts.
        val page = app.started(WebViewActivity::class.java)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        assertEquals("春季活动", web.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // lastLoadedUrl shows that the address reached the WebView unchanged, query string
        // included.
        assertEquals("https://h5.example/spring?from=push", shadowOf(web.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
    }
}
