package com.torlavel.social

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.HiltViewModelFactory2
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.SendSmsCodeRequest
import com.torlavel.social.net.SocialRetrofit
import com.torlavel.social.startup.StartupDestination
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the feature tests share: the server stand-in (one per class loader, started before App),
 * the app's component, a login through the app's own repository, view models built by the
 * component's factory, and other users set up straight against the stand-in.
 */
object StandIn {
    val server: TaraStubServer = TaraStubServer.start().pointAppHere()
    private val phones = AtomicInteger()

    fun newPhone(): String = "1390" + (System.nanoTime() % 1000).toString().padStart(3, '0') + phones.incrementAndGet().toString().padStart(4, '0')

    val component: AppComponent get() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
    val social: SocialRepository get() = AppComponent.getSocialRepositoryProvider(component).get()

    /** Logs a new user in as LoginViewModel does; returns the user id. */
    fun login(phone: String = newPhone()): String {
        // androidx.startup runs ARouterInitializer on a device; Robolectric starts no content provider.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
        val social = social // built on the main thread, as the app's injection builds it
        if (awaitOnIo { social.sendSmsCode(phone) }.isFailure) {
            // The repository hides why; the app's own client, called directly, tells.
            awaitOnIo { SocialRetrofit.apiService.sendSmsCode(SendSmsCodeRequest(phoneNumber = phone)) }
            error("send_sms_code failed through the repository only")
        }
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow()
        return login.userInfo.userId
    }

    /**
     * Logs a new user in on a device that is online, with the app in the foreground and the account
     * admitted, as the notice socket needs to connect; returns the user id.
     */
    fun loginOnline(): String {
        online()
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val me = login()
        // What LoginViewModel does once the signed-in account is admitted.
        AppComponent.getStartupAdmissionCoordinatorProvider(component).get().publishInteractiveOutcome(StartupDestination.Granted("DiscoverRoute"))
        return me
    }

    /** The device gets an internet connection (Robolectric's default network has no capabilities). */
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** A view model as the component's factory builds it, with [args] as its saved state (route). */
    inline fun <reified T : ViewModel> viewModel(vararg args: Pair<String, Any?>): T {
        @Suppress("UNCHECKED_CAST")
        return HiltViewModelFactory2(component, null, SavedStateHandle(mapOf(*args))).hiltViewModelMap[T::class.java]!!.get() as T
    }

    /** Runs [block] off the main thread while the main looper keeps running, as on a device. */
    fun <T> awaitOnIo(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitUntil("the call to end") { job.isCompleted }
        return runBlocking { job.await() }
    }

    /** Lets the main looper (and its clock) run until [done] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /** Another user, set up straight against the stand-in (not through the app). */
    class Peer(phone: String = newPhone(), nickname: String? = null, inviteCode: String? = null) {
        val token: String
        val userId: String

        init {
            call("/api/user/v1/login/send_sms_code", """{"phone_number":"$phone"}""")
            val login = call("/api/user/v1/login/user_login", """{"sms_phone_number":"$phone","sms_code":"${server.lastSmsCode(phone)}","invite_code":"${inviteCode.orEmpty()}"}""")
            token = login.get("token").asString
            userId = login.getAsJsonObject("user_info").get("user_id").asString
            if (nickname != null) post("/api/user/v1/user_profile/update", """{"nickname":"$nickname"}""")
        }

        fun post(path: String, json: String): JsonObject? = call(path, json, token)
    }

    private fun call(path: String, json: String, token: String? = null): JsonObject {
        val connection = URL(server.baseUrl + path.removePrefix("/")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (token != null) connection.setRequestProperty("Authorization", token)
        connection.outputStream.use { it.write(json.toByteArray()) }
        val envelope = JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
        check(envelope.get("code").asInt == 0) { "$path: $envelope" }
        return envelope.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }
}
