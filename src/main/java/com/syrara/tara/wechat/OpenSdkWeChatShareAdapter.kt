/*
 * Wraps the WeChat OpenSDK behind the share gateway. sendRequest takes a share request through API
 * registration, an install and version preflight, thumbnail preparation, size checks, request
 * building and the final sendReq, and turns each failure into a Rejected outcome with its own
 * reason. WeChat's later reply reaches handleIntent, whose event handler maps send-message
 * responses into callbacks on a shared flow that collectors match by transaction. A single IWXAPI
 * is created and registered once, then shared by both paths. The top-level functions wire the
 * production thumbnail providers and the builder that turns a request plus thumbnail bytes into an
 * SDK request.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.content.Intent
import android.util.Log
import com.torlavel.social.share.wechat.WeChatSdkCallback
import com.torlavel.social.share.wechat.WeChatSdkCallbackResult
import com.torlavel.social.share.wechat.WeChatSdkPayload
import com.torlavel.social.share.wechat.WeChatSdkRejectionReason
import com.torlavel.social.share.wechat.WeChatSdkRequest
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareGateway
import com.torlavel.social.share.wechat.ShareRequest
import com.torlavel.social.share.wechat.WeChatTimelineShareOutcome
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLogger

/**
 * WeChat OpenSDK share gateway.
 *
 * It creates and reuses one registered IWXAPI, maps send-message responses to callbacks emitted on
 * a shared flow, prepares thumbnails on the IO dispatcher and sends the SDK request on the main
 * dispatcher.
 */
class OpenSdkWeChatShareAdapter internal constructor(
    context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val appId: String,
    private val apiFactory: (Context, String) -> IWXAPI,
    private val thumbnailProvider: suspend (ShareRequest?, WeChatShareChannel) -> ByteArray?,
    private val webPageThumbnailProvider: suspend (String?, WeChatShareChannel) -> ByteArray?,
    private val requestBuilder: (WeChatSdkRequest, ByteArray) -> SendMessageToWX.Req =
        ::buildOpenSdkRequest
) : WeChatShareGateway {

    /**
     * Production wiring: it creates the API through WXAPIFactory and builds both thumbnail
     * providers from the given context at construction time, while the internal primary
     * constructor takes every collaborator directly.
     */
    constructor(
        context: Context,
        ioDispatcher: CoroutineDispatcher,
        mainDispatcher: CoroutineDispatcher
    ) : this(
        context = context,
        ioDispatcher = ioDispatcher,
        mainDispatcher = mainDispatcher,
        appId = "YOUR_WECHAT_APP_ID",
        apiFactory = { applicationContext, registeredAppId ->
            WXAPIFactory.createWXAPI(
                applicationContext,
                registeredAppId,
                true
            )
        },
        thumbnailProvider = createProductionThumbnailProvider(context)::load,
        webPageThumbnailProvider = createProductionWebPageThumbnailProvider(context)
    )

    /**
     * Kept instead of the passed context so the API created in getOrCreateApi is bound to the
     * application context, not to whichever activity or service built the adapter.
     */
    private val applicationContext = context.applicationContext
    private val apiLock = Any()
    /**
     * With no replay, a callback emitted while nobody collects is dropped. The 16-slot extra
     * buffer lets tryEmit succeed without suspending while collectors lag, and tryEmit returns
     * false only once that buffer is full.
     */
    private val mutableCallbacks =
        MutableSharedFlow<WeChatSdkCallback>(extraBufferCapacity = 16)

    /**
     * Volatile so the unlocked first read in getOrCreateApi sees an API that another thread
     * published after registration.
     */
    @Volatile
    private var cachedApi: IWXAPI? = null

    override val callbacks: Flow<WeChatSdkCallback> = mutableCallbacks.asSharedFlow()

    private val eventHandler = object : IWXAPIEventHandler {
        // Requests started from WeChat are ignored; only responses are handled.
        override fun onReq(request: BaseReq) = Unit

        override fun onResp(response: BaseResp) {
            // Only send-message responses with a non-blank transaction are mapped, because the
            // transaction is what ties a reply to the sendRequest that caused it; any other
            // response is only logged.
            val callback = if (
                response.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX &&
                !response.transaction.isNullOrBlank()
            ) {
                WeChatSdkCallback(
                    transaction = response.transaction,
                    result = when (response.errCode) {
                        // ERR_OK maps to Success and ERR_USER_CANCEL to Cancelled; every other
                        // error code collapses to Failed.
                        BaseResp.ErrCode.ERR_OK -> WeChatSdkCallbackResult.Success
                        BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatSdkCallbackResult.Cancelled
                        else -> WeChatSdkCallbackResult.Failed
                    }
                )
            } else {
                null
            }
            // emitted is false both when no callback was mapped and when the buffer was full, so
            // the log tells a dropped reply apart only together with mappedResult.
            val emitted = callback?.let { mutableCallbacks.tryEmit(it) } ?: false
            AppLogger.log(
                TAG,
                "wechatShareCallback stage=on_resp commandType=${response.type} " +
                    "errCode=${response.errCode} transaction=${WeChatThumbnailUtils.maskSecret(response.transaction)} " +
                    "mappedResult=${callback?.result} emitted=$emitted",
                level = Log.INFO
            )
        }
    }

    /**
     * Each stage returns early with its own Rejected reason. Registration or SDK errors give
     * SdkFailure, a missing app or too low a support level gives NotInstalled or Unsupported,
     * thumbnail problems give PreparationFailed or InvalidThumbnail, builder errors give
     * RequestBuildFailed, and a false sendReq gives SendRejected. Idle means the request was
     * handed to WeChat. Cancellation is rethrown at every stage so the caller's scope still
     * cancels normally.
     */
    override suspend fun sendRequest(request: WeChatSdkRequest): WeChatTimelineShareOutcome {
        val channel = request.channel
        // This masked copy is used only in logs; the raw transaction still goes into the SDK
        // request.
        val transaction = WeChatThumbnailUtils.maskSecret(request.transaction)
        val payloadType = when (request.payload) {
            is WeChatSdkPayload.MiniProgram -> "mini_program"
            is WeChatSdkPayload.WebPage -> "web_page"
        }
        AppLogger.log(
            TAG,
            "wechatShareLaunch stage=start channel=$channel transaction=$transaction " +
                "payload=$payloadType hasThumbnailSpec=${request.thumbnailSpec != null}",
            level = Log.INFO
        )

        // Registration runs on the main dispatcher, like every other SDK call in this method.
        val api = try {
            withContext(mainDispatcher) { getOrCreateApi() }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=registered_api_failed channel=$channel transaction=$transaction " +
                    "errorType=${failure::class.java.simpleName}",
                level = Log.ERROR
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.SdkFailure)
        }

        // Declared outside the block so the preflight log after it can report what was read; each
        // stays null when its read never happened.
        var isInstalled: Boolean? = null
        var supportApi: Int? = null
        val rejection = try {
            withContext(mainDispatcher) {
                isInstalled = api.isWXAppInstalled
                if (isInstalled != true) {
                    WeChatSdkRejectionReason.NotInstalled
                } else {
                    val reportedSupportApi = api.wxAppSupportAPI
                    supportApi = reportedSupportApi
                    // The checks run in order. Example: a mini program sent to Timeline with
                    // reportedSupportApi equal to TIMELINE_MIN_SUPPORT_API passes the second
                    // branch but fails the third, since MINI_PROGRAM_MIN_SUPPORT_API is larger. A
                    // web page with that same value passes.
                    when {
                        reportedSupportApi <= 0 -> WeChatSdkRejectionReason.Unsupported
                        channel == WeChatShareChannel.Timeline &&
                            reportedSupportApi < TIMELINE_MIN_SUPPORT_API ->
                            WeChatSdkRejectionReason.Unsupported

                        // This applies to every non-web-page payload on either channel, so a mini
                        // program sent to Friend also needs this level.
                        request.payload !is WeChatSdkPayload.WebPage &&
                            reportedSupportApi < MINI_PROGRAM_MIN_SUPPORT_API ->
                            WeChatSdkRejectionReason.Unsupported

                        else -> null
                    }
                }
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=preflight_failed channel=$channel transaction=$transaction " +
                    "errorType=${failure::class.java.simpleName}",
                level = Log.ERROR
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.SdkFailure)
        }
        AppLogger.log(
            TAG,
            "wechatShareLaunch stage=preflight channel=$channel transaction=$transaction " +
                "installed=$isInstalled " +
                "supportApi=$supportApi " +
                "rejection=$rejection",
            level = Log.INFO
        )
        if (rejection != null) return WeChatTimelineShareOutcome.Rejected(rejection)

        // Only this stage runs on the IO dispatcher; the provider is chosen by payload type and is
        // given the channel.
        val thumbnailBytes = try {
            withContext(ioDispatcher) {
                when (val payload = request.payload) {
                    is WeChatSdkPayload.MiniProgram ->
                        thumbnailProvider(payload.thumbnailSpec, channel)
                    is WeChatSdkPayload.WebPage ->
                        webPageThumbnailProvider(payload.approvedImageUrl, channel)
                }
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=thumbnail_failed channel=$channel transaction=$transaction " +
                    "errorType=${failure::class.java.simpleName}",
                level = Log.ERROR
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.PreparationFailed)
        }
        // A provider returning null means no thumbnail was produced, and the share is rejected
        // instead of being sent without one.
        if (thumbnailBytes == null) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=thumbnail_missing channel=$channel " +
                    "transaction=$transaction",
                level = Log.WARN
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.InvalidThumbnail)
        }
        // The limits differ by payload: 131,072 bytes for mini programs and 65,536 for web pages.
        // Example: a 70,000-byte thumbnail passes for a mini program but is rejected for a web
        // page.
        val thumbnailLimit = when (request.payload) {
            is WeChatSdkPayload.MiniProgram -> MINI_PROGRAM_THUMBNAIL_MAX_BYTES
            is WeChatSdkPayload.WebPage -> WEB_PAGE_THUMBNAIL_MAX_BYTES
        }
        // Empty bytes are rejected as well as oversize ones.
        if (thumbnailBytes.isEmpty() || thumbnailBytes.size > thumbnailLimit) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=thumbnail_invalid channel=$channel " +
                    "transaction=$transaction thumbnailBytes=${thumbnailBytes.size}",
                level = Log.WARN
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.InvalidThumbnail)
        }

        // This runs on the caller's dispatcher. The builder is not a suspend call, so only
        // ordinary exceptions need mapping here.
        val sdkRequest = try {
            requestBuilder(request, thumbnailBytes)
        } catch (failure: Throwable) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=request_build_failed channel=$channel " +
                    "transaction=$transaction thumbnailBytes=${thumbnailBytes.size} " +
                    "errorType=${failure::class.java.simpleName}",
                level = Log.ERROR
            )
            return WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.RequestBuildFailed)
        }
        return try {
            withContext(mainDispatcher) {
                // Stops before sendReq if the caller was cancelled while the thumbnail was
                // prepared or while switching to the main thread, so WeChat is not opened for an
                // abandoned share.
                coroutineContext.ensureActive()
                val accepted = api.sendReq(sdkRequest)
                AppLogger.log(
                    TAG,
                    "wechatShareLaunch stage=send_req channel=$channel transaction=$transaction " +
                        "thumbnailBytes=${thumbnailBytes.size} accepted=$accepted",
                    level = Log.INFO
                )
                // A true result only means the SDK accepted the request; the share's result comes
                // back later through handleIntent and callbacks.
                if (accepted) {
                    WeChatTimelineShareOutcome.Idle
                } else {
                    WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.SendRejected)
                }
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            AppLogger.log(
                TAG,
                "wechatShareLaunch stage=send_req_failed channel=$channel transaction=$transaction " +
                    "errorType=${failure::class.java.simpleName}",
                level = Log.ERROR
            )
            WeChatTimelineShareOutcome.Rejected(WeChatSdkRejectionReason.SdkFailure)
        }
    }

    /** Hands WeChat's result intent (WXEntryActivity) to the SDK, which calls eventHandler. */
    fun handleIntent(intent: Intent): Boolean = getOrCreateApi().handleIntent(intent, eventHandler)

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second read inside
     * the lock stops two threads from creating and registering two APIs. cachedApi is set only
     * after registerApp returns, so other threads never see an unregistered instance. If the
     * factory or registerApp throws, nothing is cached and the next call tries again.
     */
    fun getOrCreateApi(): IWXAPI {
        cachedApi?.let { return it }
        return synchronized(apiLock) {
            cachedApi?.let { return it }
            apiFactory(applicationContext, appId).also { api ->
                api.registerApp(appId)
                cachedApi = api
            }
        }
    }

    companion object {
        private const val TAG = "WeChatShare"
        private const val TIMELINE_MIN_SUPPORT_API = 0x21020001
        private const val MINI_PROGRAM_MIN_SUPPORT_API = 0x25000001
        private const val MINI_PROGRAM_THUMBNAIL_MAX_BYTES = 131_072
        private const val WEB_PAGE_THUMBNAIL_MAX_BYTES = 65_536
    }
}

/**
 * Builds the mini-program thumbnail provider from two parts. One is a renderer backed by a Coil
 * bitmap loader and the app's typefaces. The other is a fallback loader over center-cropped
 * artwork.
 */
private fun createProductionThumbnailProvider(context: Context): WeChatShareThumbnailProvider {
    val applicationContext = context.applicationContext
    val renderer = WeChatShareThumbnailRenderer(
        bitmapLoader = CoilWeChatShareBitmapLoader(applicationContext),
        typefaces = WeChatShareTypefaces.fromResources(applicationContext)
    )
    val fallbackArtworkProvider = ProductionFallbackArtworkProvider(applicationContext)
    val fallbackThumbnailProvider = WeChatFallbackThumbnailProvider(
        fallbackArtworkProvider,
        scaleMode = WeChatThumbnailScaleMode.CenterCrop
    )
    return WeChatShareThumbnailProvider(
        ProductionThumbnailRendererFunction(renderer),
        ProductionFallbackArtworkLoader(fallbackThumbnailProvider)
    )
}

/**
 * Wires a Coil bitmap loader, a renderer for the approved image and a fit-centered logo fallback
 * into one provider. It then adapts that provider to the suspend function type the adapter's
 * constructor takes.
 */
private fun createProductionWebPageThumbnailProvider(
    context: Context
): suspend (String?, WeChatShareChannel) -> ByteArray? {
    val applicationContext = context.applicationContext
    val fallbackLogoProvider = ProductionWebPageFallbackLogoProvider(applicationContext)
    // Web page thumbnails are limited to 64 KiB.
    val logoThumbnailProvider = WeChatFallbackThumbnailProvider(
        fallbackLogoProvider,
        maxBytes = 65_536,
        scaleMode = WeChatThumbnailScaleMode.FitCenter
    )
    val provider = WeChatWebPageThumbnailProvider(
        bitmapLoader = CoilWeChatShareBitmapLoader(applicationContext),
        approvedImageRenderer = ProductionWebPageBitmapRenderer(applicationContext),
        fallbackLogoProvider = ProductionWebPageFallbackLoader(logoThumbnailProvider)
    )
    return ProductionWebPageRendererFunction(provider)
}

/**
 * Builds the OpenSDK request: a web page, or the mini program of the sharer's profile (the
 * timeline query when there is one), with the prepared thumbnail, sent to the chat or the
 * timeline under the request's transaction.
 */
internal fun buildOpenSdkRequest(request: WeChatSdkRequest, thumbnail: ByteArray): SendMessageToWX.Req {
    val message = when (val payload = request.payload) {
        is WeChatSdkPayload.WebPage ->
            WXMediaMessage(WXWebpageObject().apply { webpageUrl = payload.url }).apply {
                title = payload.title
                description = payload.description
            }
        is WeChatSdkPayload.MiniProgram -> {
            // A timeline share spec's query takes precedence; otherwise the query is built from
            // the owner and the entry type. Example: ownerUserId 42 and entryType profile give the
            // path pages/index/index?uid=42&entry_type=profile.
            val query = payload.timelineShareSpec?.query
                ?: "uid=${payload.ownerUserId}&entry_type=${payload.entryType}"
            WXMediaMessage(
                WXMiniProgramObject().apply {
                    webpageUrl = WeChatThumbnailUtils.WECHAT_FALLBACK_WEBPAGE_URL
                    userName = WeChatThumbnailUtils.WECHAT_MINI_PROGRAM_USERNAME
                    path = "pages/index/index?$query"
                    miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                }
            ).apply { title = WeChatThumbnailUtils.WECHAT_SHARE_TITLE }
        }
    }
    // Set after the when so both payload kinds carry the same bytes that sendRequest already
    // checked.
    message.thumbData = thumbnail
    return SendMessageToWX.Req().apply {
        // Copied unchanged so onResp can return the same transaction in its callback.
        transaction = request.transaction
        this.message = message
        // Friend goes to the chat session scene and Timeline to the timeline scene; the when has
        // no else branch, so it must cover every channel value.
        scene = when (request.channel) {
            WeChatShareChannel.Friend -> SendMessageToWX.Req.WXSceneSession
            WeChatShareChannel.Timeline -> SendMessageToWX.Req.WXSceneTimeline
        }
    }
}
