/*
 * Builds and caches the app's long-lived objects using Dagger's runtime helpers:
 * SwitchingProvider.get holds one numbered case per binding, and most fields wrap one
 * SwitchingProvider in DoubleCheck, so the first get() builds the object and later calls return
 * that same object. Each case pulls its inputs through this component's fields, so dependents
 * share one AppDatabase, one CoroutineScope, one ConversationRepository and so on. init only
 * creates provider objects and calls no get(), so objects are built when App injection, the
 * overrides or the static accessors first ask for them. SocialRepository sits behind a
 * DelegateFactory slot that init fills once its dependencies exist. StartupAdmissionCoordinator
 * takes a Provider rather than an instance, which breaks the loop between them. Companion
 * functions let other components reach providers, unscoped factories and DAOs.
 */
package com.syrara.tara

import com.torlavel.auth.manager.AliLoginManager
import appcontext.ContextModule
import com.android.cs_service.track.TrackRepository
import com.google.gson.Gson
import com.syrara.tara.manager.AppFrameworkConfigManager
import com.syrara.tara.manager.AppStateManager
import com.syrara.tara.push.JPushManager
import com.syrara.tara.repository.AppFrameworkRepository
import com.syrara.tara.wechat.OpenSdkWeChatShareAdapter
import com.torlavel.chat.manager.TarotGuideManager
import com.torlavel.social.SocialLoginResultObserver
import com.torlavel.social.account.SocialAccountCleanupBarrier
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.badge.BadgeCoordinator
import com.torlavel.social.data.MomentFeedRepository
import com.torlavel.social.data.SocialAccountScopedWriter
import com.torlavel.social.data.SocialMomentFeedRemoteDataSource
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.TaraObservationProjectionStore
import com.torlavel.social.data.conversation.AppConfigConversationAddTaraEmojiProvider
import com.torlavel.social.data.conversation.AppConfigConversationRequestUpdateEmojiProvider
import com.torlavel.social.data.conversation.ConversationActionIdFactory
import com.torlavel.social.data.conversation.ConversationAddTaraEmojiProvider
import com.torlavel.social.data.conversation.ConversationApiGateway
import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.ConversationHistoryPageStore
import com.torlavel.social.data.conversation.ConversationHistoryTasks
import com.torlavel.social.data.conversation.ConversationMainTaraSessionIdResolver
import com.torlavel.social.data.conversation.ConversationMessageSender
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher
import com.torlavel.social.data.conversation.ConversationNoticeProcessor
import com.torlavel.social.data.conversation.ConversationProcessedNoticeStore
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionCoordinator
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore
import com.torlavel.social.data.conversation.ConversationRemoteDataSource
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ConversationRequestUpdateEmojiProvider
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator
import com.torlavel.social.data.conversation.MainTaraSessionIdResolver
import com.torlavel.social.data.conversation.RepositoryFourPersonConversationPeerSnapshotSource
import com.torlavel.social.data.conversation.RetrofitConversationApiGateway
import com.torlavel.social.data.conversation.SocialConversationMediaUploader
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore
import com.torlavel.social.data.foundation.FoundationApi
import com.torlavel.social.data.foundation.RetrofitConversationInboxActionGateway
import com.torlavel.social.data.foundation.RetrofitConversationSearchGateway
import com.torlavel.social.data.foundation.RetrofitOwnUserQrGateway
import com.torlavel.social.data.foundation.RetrofitUserQrGateway
import com.torlavel.social.data.identity.RoomOwnUserQrCache
import com.torlavel.social.data.interaction.MomentReconcileGate
import com.torlavel.social.data.interaction.NotificationDetailRepository
import com.torlavel.social.data.interaction.SocialNotificationDetailRemoteDataSource
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.CommonDao
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao
import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao
import com.torlavel.social.data.local.dao.EmojiDao
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.OsDao
import com.torlavel.social.data.local.dao.OwnUserQrCacheDao
import com.torlavel.social.data.local.dao.TaraObservationDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.moment.OwnMomentActionUseCase
import com.torlavel.social.data.moment.SocialOwnMomentActionGateway
import com.torlavel.social.di.ApiHttpClientProvider
import com.torlavel.social.di.AppDatabaseProvider
import com.torlavel.social.di.AutoConnectGatewayProvider
import com.torlavel.social.di.ConversationModule
import com.torlavel.social.di.FoundationApiProvider
import com.torlavel.social.di.HttpClientProvider
import com.torlavel.social.di.ImageLoaderProvider
import com.torlavel.social.di.RoomUserProfileEntryStore
import com.torlavel.social.di.UuidActionIdFactory
import com.torlavel.social.foundation.h5.H5AccessSnapshotProvider
import com.torlavel.social.foundation.h5.H5BridgeContextProvider
import com.torlavel.social.foundation.h5.H5CredentialRefreshCoordinator
import com.torlavel.social.foundation.h5.H5LaunchRegistry
import com.torlavel.social.image.AndroidImageSavePort
import com.torlavel.social.image.ImageSaveCoordinator
import com.torlavel.social.image.ImageSourceOpener
import com.torlavel.social.image.MediaStoreImageWriter
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppLifecycleObserver
import com.torlavel.social.manager.ConnectivityManagerNetworkMonitor
import com.torlavel.social.manager.ConversationMsgIdManager
import com.torlavel.social.manager.OsStatusRoomCommitter
import com.torlavel.social.manager.OsStatusManager
import com.torlavel.social.manager.VolcAsrManager
import com.torlavel.social.model.identity.OwnUserQrCache
import com.torlavel.social.model.identity.OwnUserQrGateway
import com.torlavel.social.model.identity.OwnUserQrRepository
import com.torlavel.social.net.SocialApi
import com.torlavel.social.net.SocialRetrofit
import com.torlavel.social.net.WebSocketClient
import com.torlavel.social.performance.WebSocketPerformanceObserver
import com.torlavel.social.share.wechat.WeChatShareCoordinator
import com.torlavel.social.startup.DefaultStartupAdmissionBootstrapper
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import com.torlavel.social.viewmodel.conversation.ConversationHomeAvatarPrewarmer
import com.torlavel.social.viewmodel.conversation.SocialLegacyConversationReadonlyLoader
import com.torlavel.social.viewmodel.onboarding.SplashPlaybackStore
import com.torlavel.social.viewmodel.search.SearchStatisticsTracker
import com.torlavel.social.viewmodel.search.SocialRepositorySearchTaraDataSource
import com.torlavel.social.viewmodel.status.MomentPostingPipeline
import com.torlavel.social.viewmodel.status.SocialMomentPostingOperations
import com.torlavel.social.viewmodel.taranet.SocialTaraNetMomentFeedInteractionGateway
import dagger.Lazy
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import app.lifecycle.foreground.AppForegroundSource
import framework.FrameworkModule
import app.profile.ContactPermission
import app.profile.ConversationSearchApi
import app.profile.InboxActions
import app.profile.UserQrCodeResolver
import app.gson.GsonHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import selvito.SelviToState
import okhttp3.OkHttpClient
import ports.BadgePort
import com.torlavel.social.image.ImageSourceModel.ImageSavePort
import javax.inject.Provider
import serialization.GsonModule
import kotlinx.coroutines.SupervisorJob

public class AppComponent(
  @JvmField val contextModule: ContextModule,
  val gsonModule: GsonModule,
  val frameworkModule: FrameworkModule,
) : RetainedComponentBase() {
  /**
   * Same object as this; retainedComponentBuilder passes it to each new ComponentHolder.
   */
  val self: com.syrara.tara.AppComponent = this

  /**
   * Case 0: one TarotGuideManager built from the module's context, returned by
   * getTarotGuideManager and by its static accessor.
   */
  private val tarotGuideManagerProvider: Provider<TarotGuideManager>

  /**
   * Case 4: the API OkHttpClient that WebSocketClient (case 3) receives. It is a different
   * instance from the image-save client in provideImageSaveHttpClientProvider (case 65).
   */
  private val provideOkHttpClientProvider: Provider<OkHttpClient>

  /**
   * Case 5: one network monitor, shared by WebSocketClient and SocialRepository.
   */
  private val connectivityManagerNetworkMonitorProvider:
      Provider<ConnectivityManagerNetworkMonitor>

  /**
   * Declared as a DelegateFactory, not a SwitchingProvider. SocialRepository sits in a dependency
   * cycle and must be reachable as a Provider before its own binding can be built.
   */
  private val socialRepositoryProvider: Provider<SocialRepository>

  /**
   * Case 7: its build resolves the SocialRepository slot, so it may only be built after init has
   * set the delegate.
   */
  private val defaultStartupAdmissionBootstrapperProvider:
      Provider<DefaultStartupAdmissionBootstrapper>

  /**
   * Case 8: the one app-wide CoroutineScope. Every binding that takes a scope gets this same
   * instance, so cancelling it stops work in all of them.
   */
  private val provideCoroutineScopeProvider: Provider<CoroutineScope>

  /**
   * Case 6: it can be built before SocialRepository exists because it receives the bootstrapper as
   * a Provider and only reads it later.
   */
  private val startupAdmissionCoordinatorProvider: Provider<StartupAdmissionCoordinator>

  /**
   * Case 9: the AppStateManager object, read by WebSocketClient and BadgeCoordinator.
   */
  private val provideAppForegroundStateSourceProvider:
      Provider<AppForegroundSource>

  /**
   * Case 10: a plain observer handed only to WebSocketClient.
   */
  private val webSocketPerformanceObserverProvider:
      Provider<WebSocketPerformanceObserver>

  /**
   * Case 3: the single WebSocketClient. SocialRepository, SocialLoginResultObserver and
   * ConversationMessageSender all receive this same client.
   */
  private val webSocketClientProvider: Provider<WebSocketClient>

  /**
   * Case 12: the one AppDatabase. Every DAO helper in the companion reads from it, so all DAOs
   * come from the same database object.
   */
  private val provideAppDatabaseProvider: Provider<AppDatabase>

  /**
   * Case 13: one cleanup barrier, shared by the scoped writer, the login observer and
   * OsStatusManager.
   */
  private val socialAccountCleanupBarrierProvider:
      Provider<SocialAccountCleanupBarrier>

  /**
   * Case 11: shared by SocialRepository, ConversationRepository and the discover cache store.
   */
  private val socialAccountScopedWriterProvider:
      Provider<SocialAccountScopedWriter>

  /**
   * Case 14: the shared event bus, also returned by getManager.
   */
  private val appEventBusProvider: Provider<AppEventBus>

  /**
   * Case 17: the Gson from GsonHolder; only the notice processor reads it here.
   */
  private val provideGsonProvider: Provider<Gson>

  /**
   * Case 16: feeds the notice dispatcher (case 15).
   */
  private val conversationNoticeProcessorProvider:
      Provider<ConversationNoticeProcessor>

  /**
   * Case 20: the Retrofit-backed gateway over SocialRetrofit.apiService.
   */
  private val provideConversationApiGatewayProvider:
      Provider<ConversationApiGateway>

  /**
   * Case 19: wraps the gateway. ConversationRepository and ConversationMsgIdManager both receive
   * this one instance.
   */
  private val provideConversationRemoteDataSourceProvider:
      Provider<ConversationRemoteDataSource>

  /**
   * Case 21: built from UserDao through ConversationModule. Read by ConversationRepository, the
   * processed-notice store, MomentFeedRepository and the readonly loader.
   */
  private val provideConversationCurrentUserIdProvider:
      Provider<ConversationCurrentUserIdProvider>

  /**
   * Case 23: one FoundationApi behind the inbox, own-QR, user-QR and search gateways (cases 22,
   * 35, 73 and 54).
   */
  private val provideFoundationApiProvider: Provider<FoundationApi>

  /**
   * Case 22: exposed only as the InboxActions interface.
   */
  private val provideConversationInboxActionGatewayProvider:
      Provider<InboxActions>

  /**
   * Case 24: the UuidActionIdFactory object.
   */
  private val provideConversationActionIdFactoryProvider:
      Provider<ConversationActionIdFactory>

  /**
   * Case 26: one tasks object, shared by ConversationHistoryPageStore and SocialRepository.
   */
  private val conversationHistoryTasksProvider:
      Provider<ConversationHistoryTasks>

  /**
   * Case 25: built from the database, two DAOs and case 26.
   */
  private val conversationHistoryPageStoreProvider:
      Provider<ConversationHistoryPageStore>

  /**
   * Case 28: shared by four bindings: the projection coordinator, MomentFeedRepository, the
   * discover cache store and SocialRepository.
   */
  private val conversationRelationshipProjectionStoreProvider:
      Provider<ConversationRelationshipProjectionStore>

  /**
   * Case 27: held by ConversationRepository and the login observer.
   */
  private val conversationRelationshipProjectionCoordinatorProvider:
      Provider<ConversationRelationshipProjectionCoordinator>

  /**
   * Case 18: none of its dependencies resolve SocialRepository. SocialRepository, the notice
   * dispatcher, BadgeCoordinator and several gateways hold this instance.
   */
  private val conversationRepositoryProvider:
      Provider<ConversationRepository>

  /**
   * Case 29: built from its DAO and the current-user-id provider.
   */
  private val conversationProcessedNoticeStoreProvider:
      Provider<ConversationProcessedNoticeStore>

  /**
   * Case 15: combines the processor, ConversationRepository and the processed-notice store.
   * SocialRepository receives it.
   */
  private val conversationNoticeDispatcherProvider:
      Provider<ConversationNoticeDispatcher>

  /**
   * Case 30: the moment feed repository, shared by SocialRepository and outside callers.
   */
  private val momentFeedRepositoryProvider:
      Provider<MomentFeedRepository>

  /**
   * Case 31: a no-argument observer handed to SocialRepository.
   */
  private val appLifecycleObserverProvider: Provider<AppLifecycleObserver>

  /**
   * Case 32: wraps TaraObservationDao.
   */
  private val taraObservationProjectionStoreProvider:
      Provider<TaraObservationProjectionStore>

  /**
   * Case 33: built from the database, the scoped writer and the relationship store.
   */
  private val discoverRecommendationCacheStoreProvider:
      Provider<DiscoverRecommendationCacheStore>

  /**
   * Case 35: the own-QR gateway over FoundationApi; case 34 reads it.
   */
  private val provideOwnUserQrGatewayProvider:
      Provider<OwnUserQrGateway>

  /**
   * Case 36: the Room-backed own-QR cache; case 34 reads it.
   */
  private val provideOwnUserQrCacheProvider:
      Provider<OwnUserQrCache>

  /**
   * Case 34: combines the gateway and the cache; the login observer holds it.
   */
  private val provideOwnUserQrRepositoryProvider:
      Provider<OwnUserQrRepository>

  /**
   * Case 38: built from OsDao; OsStatusManager receives it.
   */
  private val osStatusRoomCommitterProvider: Provider<OsStatusRoomCommitter>

  /**
   * Case 37: resolves SocialRepository when built, so it must not be built before the slot is set.
   */
  private val osStatusManagerProvider: Provider<OsStatusManager>

  /**
   * Case 1: takes eight dependencies and is exposed by the socialLoginResultObserver property.
   */
  private val socialLoginResultObserverProvider:
      Provider<SocialLoginResultObserver>

  /**
   * Case 39: a no-argument AliLoginManager, injected into App.
   */
  private val aliLoginManagerProvider: Provider<AliLoginManager>

  /**
   * Case 41: a no-argument repository; case 40 reads it.
   */
  private val appFrameworkRepositoryProvider:
      Provider<AppFrameworkRepository>

  /**
   * Case 40: the same instance is returned by getConfigManager, set on App by inject, and exposed
   * by getAppConfigProvider.
   */
  private val appFrameworkConfigManagerProvider:
      Provider<AppFrameworkConfigManager>

  /**
   * Case 43: JPushManager.appBadgePort, read by BadgeCoordinator.
   */
  private val provideAppBadgePortProvider: Provider<BadgePort>

  /**
   * Case 42: injected into App.
   */
  private val badgeCoordinatorProvider: Provider<BadgeCoordinator>

  /**
   * Case 44: a no-argument store, exposed only through its accessor.
   */
  private val taraNetTabBadgeStoreProvider:
      Provider<TaraNetTabBadgeStore>

  /**
   * Case 45: a no-argument TrackRepository.
   */
  private val trackRepositoryProvider: Provider<TrackRepository>

  /**
   * Case 46: receives the IO and Main dispatchers. WeChatShareCoordinator (case 56) holds it.
   */
  private val openSdkWeChatShareAdapterProvider:
      Provider<OpenSdkWeChatShareAdapter>

  /**
   * Case 48: built from the conversation remote data source.
   */
  private val conversationMsgIdManagerProvider:
      Provider<ConversationMsgIdManager>

  /**
   * Case 47: the message sender, built after case 48.
   */
  private val conversationMessageSenderProvider:
      Provider<ConversationMessageSender>

  /**
   * Case 49: resolves SocialRepository.
   */
  private val socialConversationMediaUploaderProvider:
      Provider<SocialConversationMediaUploader>

  /**
   * Case 50, not cached. A direct get() on this field builds a new object each time, so it is read
   * only through bindConversationAddTaraEmojiProvider.
   */
  private val appConfigConversationAddTaraEmojiProvider:
      Provider<AppConfigConversationAddTaraEmojiProvider>

  /**
   * The cached view of case 50, typed as the interface callers depend on.
   */
  private val bindConversationAddTaraEmojiProvider:
      Provider<ConversationAddTaraEmojiProvider>

  /**
   * Case 51: built from the context and SocialRepository.
   */
  private val volcAsrManagerProvider: Provider<VolcAsrManager>

  /**
   * Case 52: created from the context by AutoConnectGatewayProvider.
   */
  private val provideAutoConnectGatewayProvider:
      Provider<AutoConnectRepository>

  /**
   * Case 53: one snapshot provider, shared with H5LaunchRegistry.
   */
  private val h5AccessSnapshotProvider:
      Provider<H5AccessSnapshotProvider>

  /**
   * Case 54: the search gateway over FoundationApi.
   */
  private val provideConversationSearchGatewayProvider:
      Provider<ConversationSearchApi>

  /**
   * Case 55: built from ConversationRepository and the shared scope.
   */
  private val conversationShareIngressCoordinatorProvider:
      Provider<ConversationShareIngressCoordinator>

  /**
   * Case 56: built from the WeChat adapter and the shared scope.
   */
  private val weChatShareCoordinatorProvider:
      Provider<WeChatShareCoordinator>

  /**
   * Case 57, left unwrapped like case 50.
   */
  private val
      appConfigConversationRequestUpdateEmojiProvider:
      Provider<AppConfigConversationRequestUpdateEmojiProvider>

  /**
   * The cached interface view of case 57.
   */
  private val bindConversationRequestUpdateEmojiProvider:
      Provider<ConversationRequestUpdateEmojiProvider>

  /**
   * Case 58.
   */
  private val h5LaunchRegistryProvider: Provider<H5LaunchRegistry>

  /**
   * Case 59: resolves SocialRepository.
   */
  private val h5BridgeContextProvider: Provider<H5BridgeContextProvider>

  /**
   * Case 60: built from SocialRepository and the shared scope.
   */
  private val h5CredentialRefreshCoordinatorProvider:
      Provider<H5CredentialRefreshCoordinator>

  /**
   * Case 65: the second OkHttpClient, used only by the image loader in case 64.
   */
  private val provideImageSaveHttpClientProvider:
      Provider<OkHttpClient>

  /**
   * Case 64.
   */
  private val provideImageSourceOpenerProvider:
      Provider<ImageSourceOpener>

  /**
   * Case 66.
   */
  private val provideMediaStoreImageWriterProvider:
      Provider<MediaStoreImageWriter>

  /**
   * Case 63.
   */
  private val androidImageSavePortProvider:
      Provider<AndroidImageSavePort>

  /**
   * Case 62: yields the same object as androidImageSavePortProvider.
   */
  private val provideImageSavePortProvider: Provider<ImageSavePort>

  /**
   * Case 61: the entry point of the image-save chain.
   */
  private val imageSaveCoordinatorProvider: Provider<ImageSaveCoordinator>

  /**
   * Case 68.
   */
  private val momentReconcileGateProvider: Provider<MomentReconcileGate>

  /**
   * Case 67.
   */
  private val notificationDetailRepositoryProvider:
      Provider<NotificationDetailRepository>

  /**
   * Case 69: built from the context and the shared scope.
   */
  private val conversationHomeAvatarPrewarmerProvider:
      Provider<ConversationHomeAvatarPrewarmer>

  /**
   * Case 71: resolves SocialRepository.
   */
  private val socialOwnMomentActionGatewayProvider:
      Provider<SocialOwnMomentActionGateway>

  /**
   * Case 70.
   */
  private val ownMomentActionUseCaseProvider:
      Provider<OwnMomentActionUseCase>

  /**
   * Case 72: exposed as the MainTaraSessionIdResolver interface.
   */
  private val provideMainTaraSessionIdResolverProvider:
      Provider<MainTaraSessionIdResolver>

  /**
   * Case 73.
   */
  private val provideUserQrGatewayProvider: Provider<UserQrCodeResolver>

  /**
   * Case 74: exposed as ContactPermission.
   */
  private val provideUserProfileEntryStoreProvider:
      Provider<ContactPermission>

  /**
   * Case 75.
   */
  private val selviToStoreProvider: Provider<SelviToState>

  /**
   * Case 76: resolves SocialRepository.
   */
  private val
      socialRepositorySearchTaraDataSourceProvider:
      Provider<SocialRepositorySearchTaraDataSource>

  /**
   * Case 77.
   */
  private val defaultSearchTaraStatisticTrackerProvider:
      Provider<SearchStatisticsTracker>

  /**
   * Case 78.
   */
  private val splashPlaybackStoreProvider:
      Provider<SplashPlaybackStore>

  /**
   * Case 79: resolves both SocialRepository and ConversationRepository.
   */
  private val
      socialTaraNetMomentFeedInteractionGatewayProvider:
      Provider<SocialTaraNetMomentFeedInteractionGateway>

  /**
   * Case 81.
   */
  private val socialMomentPostingOperationsProvider:
      Provider<SocialMomentPostingOperations>

  /**
   * Case 80.
   */
  private val momentPostingPipelineProvider:
      Provider<MomentPostingPipeline>

  /**
   * Every val must be assigned here exactly once. init calls no get(), and ids are only looked up
   * when get() runs, so most of this order is free. The one ordering rule that matters is that the
   * DelegateFactory slot is set before SocialRepository is first resolved.
   */
  init {
    // DoubleCheck.provider wraps the SwitchingProvider so the first get() builds the object under
    // a lock and later calls return the same object. The number picks the case in
    // SwitchingProvider.get; for example, 0 builds TarotGuideManager.
    tarotGuideManagerProvider = DoubleCheck.provider(SwitchingProvider(this, 0))

    provideOkHttpClientProvider = DoubleCheck.provider(SwitchingProvider(this, 4))

    connectivityManagerNetworkMonitorProvider =
        DoubleCheck.provider(SwitchingProvider(this, 5))

    // Filled in below, once the bindings that depend on it exist.
    socialRepositoryProvider = DelegateFactory<SocialRepository>()

    defaultStartupAdmissionBootstrapperProvider =
        DoubleCheck.provider(SwitchingProvider(this, 7))

    provideCoroutineScopeProvider = DoubleCheck.provider(SwitchingProvider(this, 8))

    // Id 6 is assigned after ids 7 and 8, which it needs. This is allowed because neither is read
    // until a get() call.
    startupAdmissionCoordinatorProvider = DoubleCheck.provider(SwitchingProvider(this, 6))

    provideAppForegroundStateSourceProvider =
        DoubleCheck.provider(SwitchingProvider(this, 9))

    webSocketPerformanceObserverProvider =
        DoubleCheck.provider(SwitchingProvider(this, 10))

    // WebSocketClient (id 3) is assigned after its inputs 4, 5, 6, 9 and 10. Assignment follows
    // dependency order, not id order.
    webSocketClientProvider = DoubleCheck.provider(SwitchingProvider(this, 3))

    provideAppDatabaseProvider = DoubleCheck.provider(SwitchingProvider(this, 12))

    socialAccountCleanupBarrierProvider = DoubleCheck.provider(SwitchingProvider(this, 13))

    socialAccountScopedWriterProvider = DoubleCheck.provider(SwitchingProvider(this, 11))

    appEventBusProvider = DoubleCheck.provider(SwitchingProvider(this, 14))

    provideGsonProvider = DoubleCheck.provider(SwitchingProvider(this, 17))

    conversationNoticeProcessorProvider = DoubleCheck.provider(SwitchingProvider(this,
        16))

    provideConversationApiGatewayProvider = DoubleCheck.provider(SwitchingProvider(this, 20))

    provideConversationRemoteDataSourceProvider = DoubleCheck.provider(SwitchingProvider(this, 19))

    provideConversationCurrentUserIdProvider = DoubleCheck.provider(SwitchingProvider(this, 21))

    provideFoundationApiProvider = DoubleCheck.provider(SwitchingProvider(this, 23))

    provideConversationInboxActionGatewayProvider = DoubleCheck.provider(SwitchingProvider(this, 22))

    provideConversationActionIdFactoryProvider = DoubleCheck.provider(SwitchingProvider(this, 24))

    conversationHistoryTasksProvider = DoubleCheck.provider(SwitchingProvider(this, 26))

    conversationHistoryPageStoreProvider = DoubleCheck.provider(SwitchingProvider(this, 25))

    conversationRelationshipProjectionStoreProvider = DoubleCheck.provider(SwitchingProvider(this, 28))

    conversationRelationshipProjectionCoordinatorProvider = DoubleCheck.provider(SwitchingProvider(this, 27))

    // ConversationRepository (id 18) comes after the stores and coordinators it reads, ids 19 to
    // 28.
    conversationRepositoryProvider = DoubleCheck.provider(SwitchingProvider(this, 18))

    conversationProcessedNoticeStoreProvider =
        DoubleCheck.provider(SwitchingProvider(this, 29))

    conversationNoticeDispatcherProvider =
        DoubleCheck.provider(SwitchingProvider(this, 15))

    momentFeedRepositoryProvider = DoubleCheck.provider(SwitchingProvider(this, 30))

    appLifecycleObserverProvider = DoubleCheck.provider(SwitchingProvider(this, 31))

    taraObservationProjectionStoreProvider =
        DoubleCheck.provider(SwitchingProvider(this, 32))

    discoverRecommendationCacheStoreProvider =
        DoubleCheck.provider(SwitchingProvider(this, 33))

    // This closes the cycle. From here on, every holder of the slot gets the SocialRepository from
    // case 2, wrapped in DoubleCheck. It must run after all of case 2's dependencies are
    // assigned and before anything resolves SocialRepository.
    DelegateFactory.setDelegate(socialRepositoryProvider,
        DoubleCheck.provider(SwitchingProvider<SocialRepository>(this, 2)))

    // Built directly with DoubleCheck.provider instead of the shared factory used for the other
    // fields. Case 34 gets it through provideOwnUserQrGatewayProvider.
    provideOwnUserQrGatewayProvider =
        DoubleCheck.provider(SwitchingProvider<OwnUserQrGateway>(this, 35))

    // Case 34 below reads this cache and the gateway above.
    provideOwnUserQrCacheProvider = DoubleCheck.provider(SwitchingProvider(this, 36))

    provideOwnUserQrRepositoryProvider =
        DoubleCheck.provider(SwitchingProvider(this, 34))

    osStatusRoomCommitterProvider = DoubleCheck.provider(SwitchingProvider(this, 38))

    osStatusManagerProvider = DoubleCheck.provider(SwitchingProvider(this, 37))

    // Case 1 reads osStatusManagerProvider and the SocialRepository slot only when it first runs.
    // By then init has finished, so every field it touches is set.
    socialLoginResultObserverProvider =
        DoubleCheck.provider(SwitchingProvider(this, 1))

    aliLoginManagerProvider = DoubleCheck.provider(SwitchingProvider(this, 39))

    appFrameworkRepositoryProvider = DoubleCheck.provider(SwitchingProvider(this, 41))

    appFrameworkConfigManagerProvider =
        DoubleCheck.provider(SwitchingProvider(this, 40))

    provideAppBadgePortProvider = DoubleCheck.provider(SwitchingProvider(this, 43))

    badgeCoordinatorProvider = DoubleCheck.provider(SwitchingProvider(this, 42))

    taraNetTabBadgeStoreProvider = DoubleCheck.provider(SwitchingProvider(this, 44))

    trackRepositoryProvider = DoubleCheck.provider(SwitchingProvider(this, 45))

    openSdkWeChatShareAdapterProvider =
        DoubleCheck.provider(SwitchingProvider(this, 46))

    conversationMsgIdManagerProvider =
        DoubleCheck.provider(SwitchingProvider(this, 48))

    conversationMessageSenderProvider =
        DoubleCheck.provider(SwitchingProvider(this, 47))

    socialConversationMediaUploaderProvider =
        DoubleCheck.provider(SwitchingProvider(this, 49))

    // The concrete provider is kept unwrapped here. Only the interface-typed binding below goes
    // through DoubleCheck.
    appConfigConversationAddTaraEmojiProvider =
        SwitchingProvider(this, 50)

    // Generic types are erased, so this cast is not checked here. A consumer would get a
    // ClassCastException only if case 50's object did not implement the interface.
    @Suppress("UNCHECKED_CAST")
    bindConversationAddTaraEmojiProvider =
        DoubleCheck.provider(appConfigConversationAddTaraEmojiProvider) as Provider<ConversationAddTaraEmojiProvider>

    volcAsrManagerProvider = DoubleCheck.provider(SwitchingProvider(this, 51))

    provideAutoConnectGatewayProvider = DoubleCheck.provider(SwitchingProvider(this,
        52))

    h5AccessSnapshotProvider = DoubleCheck.provider(SwitchingProvider(this, 53))

    provideConversationSearchGatewayProvider =
        DoubleCheck.provider(SwitchingProvider(this, 54))

    conversationShareIngressCoordinatorProvider =
        DoubleCheck.provider(SwitchingProvider(this, 55))

    weChatShareCoordinatorProvider =
        DoubleCheck.provider(SwitchingProvider(this, 56))

    appConfigConversationRequestUpdateEmojiProvider =
        SwitchingProvider(this, 57)

    // Same pattern as the add-emoji binding, applied to case 57.
    @Suppress("UNCHECKED_CAST")
    bindConversationRequestUpdateEmojiProvider =
        DoubleCheck.provider(appConfigConversationRequestUpdateEmojiProvider) as Provider<ConversationRequestUpdateEmojiProvider>

    h5LaunchRegistryProvider = DoubleCheck.provider(SwitchingProvider(this, 58))

    h5BridgeContextProvider = DoubleCheck.provider(SwitchingProvider(this, 59))

    h5CredentialRefreshCoordinatorProvider =
        DoubleCheck.provider(SwitchingProvider(this, 60))

    // The image-save chain is assigned leaf first: client 65, opener 64, writer 66, port 63,
    // interface port 62, then coordinator 61.
    provideImageSaveHttpClientProvider =
        DoubleCheck.provider(SwitchingProvider(this, 65))

    provideImageSourceOpenerProvider =
        DoubleCheck.provider(SwitchingProvider(this, 64))

    provideMediaStoreImageWriterProvider =
        DoubleCheck.provider(SwitchingProvider(this, 66))

    androidImageSavePortProvider = DoubleCheck.provider(SwitchingProvider(this, 63))

    provideImageSavePortProvider = DoubleCheck.provider(SwitchingProvider(this, 62))

    imageSaveCoordinatorProvider = DoubleCheck.provider(SwitchingProvider(this, 61))

    // Gate 68 is assigned before repository 67, which takes it.
    momentReconcileGateProvider = DoubleCheck.provider(SwitchingProvider(this, 68))

    notificationDetailRepositoryProvider =
        DoubleCheck.provider(SwitchingProvider(this, 67))

    conversationHomeAvatarPrewarmerProvider =
        DoubleCheck.provider(SwitchingProvider(this, 69))

    // Gateway 71 is assigned before use case 70, which takes it.
    socialOwnMomentActionGatewayProvider =
        DoubleCheck.provider(SwitchingProvider(this, 71))

    ownMomentActionUseCaseProvider = DoubleCheck.provider(SwitchingProvider(this, 70))

    provideMainTaraSessionIdResolverProvider =
        DoubleCheck.provider(SwitchingProvider(this, 72))

    provideUserQrGatewayProvider = DoubleCheck.provider(SwitchingProvider(this, 73))

    provideUserProfileEntryStoreProvider =
        DoubleCheck.provider(SwitchingProvider(this, 74))

    selviToStoreProvider = DoubleCheck.provider(SwitchingProvider(this, 75))

    socialRepositorySearchTaraDataSourceProvider =
        DoubleCheck.provider(SwitchingProvider(this, 76))

    defaultSearchTaraStatisticTrackerProvider =
        DoubleCheck.provider(SwitchingProvider(this, 77))

    splashPlaybackStoreProvider = DoubleCheck.provider(SwitchingProvider(this, 78))

    socialTaraNetMomentFeedInteractionGatewayProvider =
        DoubleCheck.provider(SwitchingProvider(this, 79))

    // Operations 81 is assigned before pipeline 80, which takes it.
    socialMomentPostingOperationsProvider =
        DoubleCheck.provider(SwitchingProvider(this, 81))

    momentPostingPipelineProvider = DoubleCheck.provider(SwitchingProvider(this, 80))
  }

  /**
   * Static entry points for code outside this class: unscoped factories, DAO lookups and the raw
   * cached providers. Each takes the component as an argument.
   */
  companion object {
    /**
     * Unscoped: every call builds a new snapshot source, and all of them share the cached
     * ConversationRepository.
     */
    @JvmStatic
    public fun repositoryFourPersonConversationPeerSnapshotSource(component: AppComponent):
        RepositoryFourPersonConversationPeerSnapshotSource =
        RepositoryFourPersonConversationPeerSnapshotSource(component.conversationRepositoryProvider.get())

    /**
     * Also unscoped. Each call gets a fresh loader that holds the cached repository and the cached
     * current-user-id provider.
     */
    @JvmStatic
    public fun socialLegacyConversationReadonlyLoader(component: AppComponent):
        SocialLegacyConversationReadonlyLoader =
        SocialLegacyConversationReadonlyLoader(component.conversationRepositoryProvider.get(),
            component.provideConversationCurrentUserIdProvider.get())

    /**
     * The result is not cached. Each call takes the cached AppDatabase and asks it for the DAO
     * again, and checkNotNullFromProvides throws NullPointerException if the database returns
     * null. Cases 2, 11, 21 and 28 use this helper, and the DAO helpers below follow the same
     * steps.
     */
    @JvmStatic
    public fun userDao(component: AppComponent): UserDao {
      // The first call builds the database through case 12; later calls reuse it.
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: UserDao = database.userDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 32.
     */
    @JvmStatic
    public fun taraObservationDao(component: AppComponent): TaraObservationDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: TaraObservationDao = database.taraObservationDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by cases 37 and 38, which fetch the DAO separately.
     */
    @JvmStatic
    public fun osDao(component: AppComponent): OsDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: OsDao = database.osDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 29.
     */
    @JvmStatic
    public fun conversationProcessedNoticeDao(component: AppComponent): ConversationProcessedNoticeDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: ConversationProcessedNoticeDao = database.conversationProcessedNoticeDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 28.
     */
    @JvmStatic
    public fun commonDao(component: AppComponent): CommonDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: CommonDao = database.commonDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 2.
     */
    @JvmStatic
    public fun emojiDao(component: AppComponent): EmojiDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: EmojiDao = database.emojiDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 36.
     */
    @JvmStatic
    public fun ownUserQrCacheDao(component: AppComponent): OwnUserQrCacheDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: OwnUserQrCacheDao = database.ownUserQrCacheDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 25.
     */
    @JvmStatic
    public fun conversationHistoryCoverageDao(component: AppComponent): ConversationHistoryCoverageDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: ConversationHistoryCoverageDao = database.conversationHistoryCoverageDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by cases 18, 25 and 47.
     */
    @JvmStatic
    public fun conversationDao(component: AppComponent): ConversationDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: ConversationDao = database.conversationDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    /**
     * Used by case 2.
     */
    @JvmStatic
    public fun momentDao(component: AppComponent): MomentDao {
      val database: AppDatabase = component.provideAppDatabaseProvider.get()
      val dao: MomentDao = database.momentDao()
      Preconditions.checkNotNullFromProvides(dao)
      return dao
    }

    // Accessors for the view-model and activity components, which read these bindings from
    // outside this class. Those of internal types are internal, under their plain JVM names.
    @JvmStatic
    public fun getAppConfigProvider(component: AppComponent) = component.appFrameworkConfigManagerProvider

    /**
     * Returns the provider itself rather than an instance, so callers resolve lazily and still
     * share the singleton.
     */
    @JvmStatic
    public fun getAliLoginManagerProvider(component: AppComponent) = component.aliLoginManagerProvider

    @JvmStatic
    public fun getTarotGuideManagerProvider(component: AppComponent) = component.tarotGuideManagerProvider

    @JvmStatic
    public fun getAppEventBusProvider(component: AppComponent) = component.appEventBusProvider

    @JvmStatic
    public fun getAppLifecycleObserverProvider(component: AppComponent) = component.appLifecycleObserverProvider

    @JvmStatic
    public fun getBadgeCoordinatorProvider(component: AppComponent) = component.badgeCoordinatorProvider

    /**
     * Returns the cached interface view, not the unwrapped case 50 provider, so every caller
     * shares one instance.
     */
    @JvmStatic
    public fun getBindConversationAddTaraEmojiProvider(component: AppComponent) = component.bindConversationAddTaraEmojiProvider

    /**
     * Returns the cached view of case 57, for the same reason as the accessor above.
     */
    @JvmStatic
    public fun getBindConversationRequestUpdateEmojiProvider(component: AppComponent) = component.bindConversationRequestUpdateEmojiProvider

    @JvmStatic
    @JvmName("getConversationHomeAvatarPrewarmerProvider")
    internal fun getConversationHomeAvatarPrewarmerProvider(component: AppComponent) = component.conversationHomeAvatarPrewarmerProvider

    @JvmStatic
    public fun getConversationMediaUploaderProvider(component: AppComponent) = component.socialConversationMediaUploaderProvider

    @JvmStatic
    public fun getConversationMessageSenderProvider(component: AppComponent) = component.conversationMessageSenderProvider

    @JvmStatic
    public fun getConversationNoticeDispatcherProvider(component: AppComponent) = component.conversationNoticeDispatcherProvider

    @JvmStatic
    public fun getConversationRepositoryProvider(component: AppComponent) = component.conversationRepositoryProvider

    @JvmStatic
    public fun getConversationShareIngressCoordinatorProvider(component: AppComponent) = component.conversationShareIngressCoordinatorProvider

    @JvmStatic
    public fun getDefaultSearchTaraStatisticTrackerProvider(component: AppComponent) = component.defaultSearchTaraStatisticTrackerProvider

    @JvmStatic
    public fun getImageSaveCoordinatorProvider(component: AppComponent) = component.imageSaveCoordinatorProvider

    @JvmStatic
    public fun getMomentFeedRepositoryProvider(component: AppComponent) = component.momentFeedRepositoryProvider

    @JvmStatic
    @JvmName("getMomentPostingPipelineProvider")
    internal fun getMomentPostingPipelineProvider(component: AppComponent) = component.momentPostingPipelineProvider

    @JvmStatic
    @JvmName("getNotificationDetailRepositoryProvider")
    internal fun getNotificationDetailRepositoryProvider(component: AppComponent) = component.notificationDetailRepositoryProvider

    @JvmStatic
    public fun getOpenSdkWeChatShareAdapterProvider(component: AppComponent) = component.openSdkWeChatShareAdapterProvider

    @JvmStatic
    public fun getOsStatusManagerProvider(component: AppComponent) = component.osStatusManagerProvider

    @JvmStatic
    public fun getOwnMomentActionUseCaseProvider(component: AppComponent) = component.ownMomentActionUseCaseProvider

    /**
     * Callers that call get() on this provider receive the same AppDatabase that the DAO helpers
     * use.
     */
    @JvmStatic
    public fun getProvideAppDatabaseProvider(component: AppComponent) = component.provideAppDatabaseProvider

    @JvmStatic
    public fun getProvideAutoConnectGatewayProvider(component: AppComponent) = component.provideAutoConnectGatewayProvider

    @JvmStatic
    @JvmName("getH5AccessSnapshotProvider")
    internal fun getH5AccessSnapshotProvider(component: AppComponent) = component.h5AccessSnapshotProvider

    @JvmStatic
    @JvmName("getH5BridgeContextProvider")
    internal fun getH5BridgeContextProvider(component: AppComponent) = component.h5BridgeContextProvider

    @JvmStatic
    @JvmName("getH5CredentialRefreshCoordinatorProvider")
    internal fun getH5CredentialRefreshCoordinatorProvider(component: AppComponent) = component.h5CredentialRefreshCoordinatorProvider

    @JvmStatic
    @JvmName("getH5LaunchRegistryProvider")
    internal fun getH5LaunchRegistryProvider(component: AppComponent) = component.h5LaunchRegistryProvider

    @JvmStatic
    public fun getProvideConversationCurrentUserIdProvider(component: AppComponent) = component.provideConversationCurrentUserIdProvider

    @JvmStatic
    public fun getProvideConversationSearchGatewayProvider(component: AppComponent) = component.provideConversationSearchGatewayProvider

    /**
     * Callers get the same SupervisorJob scope that the bindings here run their work in.
     */
    @JvmStatic
    public fun getProvideCoroutineScopeProvider(component: AppComponent) = component.provideCoroutineScopeProvider

    @JvmStatic
    public fun getProvideMainTaraSessionIdResolverProvider(component: AppComponent) = component.provideMainTaraSessionIdResolverProvider

    @JvmStatic
    public fun getProvideOwnUserQrCacheProvider(component: AppComponent) = component.provideOwnUserQrCacheProvider

    @JvmStatic
    public fun getProvideOwnUserQrRepositoryProvider(component: AppComponent) = component.provideOwnUserQrRepositoryProvider

    @JvmStatic
    public fun getProvideUserProfileEntryStoreProvider(component: AppComponent) = component.provideUserProfileEntryStoreProvider

    @JvmStatic
    public fun getProvideUserQrGatewayProvider(component: AppComponent) = component.provideUserQrGatewayProvider

    @JvmStatic
    @JvmName("getSelviToStoreProvider")
    internal fun getSelviToStoreProvider(component: AppComponent) = component.selviToStoreProvider

    @JvmStatic
    public fun getSocialAccountCleanupBarrierProvider(component: AppComponent) = component.socialAccountCleanupBarrierProvider

    /**
     * Returns the DelegateFactory slot. Once the constructor has returned, its delegate is already
     * set, so get() yields the cached SocialRepository.
     */
    @JvmStatic
    public fun getSocialRepositoryProvider(component: AppComponent) = component.socialRepositoryProvider

    @JvmStatic
    public fun getSocialRepositorySearchTaraDataSourceProvider(component: AppComponent) = component.socialRepositorySearchTaraDataSourceProvider

    @JvmStatic
    public fun getSocialTaraNetMomentFeedInteractionGatewayProvider(component: AppComponent) = component.socialTaraNetMomentFeedInteractionGatewayProvider

    @JvmStatic
    public fun getSplashPlaybackStoreProvider(component: AppComponent) = component.splashPlaybackStoreProvider

    @JvmStatic
    public fun getStartupAdmissionCoordinatorProvider(component: AppComponent) = component.startupAdmissionCoordinatorProvider

    @JvmStatic
    public fun getTaraNetTabBadgeStoreProvider(component: AppComponent) = component.taraNetTabBadgeStoreProvider

    @JvmStatic
    public fun getTrackRepositoryProvider(component: AppComponent) = component.trackRepositoryProvider

    @JvmStatic
    public fun getVolcAsrManagerProvider(component: AppComponent) = component.volcAsrManagerProvider

    @JvmStatic
    @JvmName("getWeChatShareCoordinatorProvider")
    internal fun getWeChatShareCoordinatorProvider(component: AppComponent) = component.weChatShareCoordinatorProvider
  }

  /**
   * Returns the cached event bus; building it needs no other binding.
   */
  public override fun getManager(): AppEventBus = appEventBusProvider.get()

  public override fun getTarotGuideManager(): TarotGuideManager = tarotGuideManagerProvider.get()

  /**
   * After inject, this is the same instance as App.appFrameworkConfigManager.
   */
  public override fun getConfigManager(): AppFrameworkConfigManager =
      appFrameworkConfigManagerProvider.get()

  /**
   * Fills App's fields from the cached providers, so App holds the same instances every other
   * binding receives. Building BadgeCoordinator here also builds ConversationRepository and its
   * chain, plus the shared scope.
   */
  public override fun inject(app: App): Unit {
    app.aliLoginManager = aliLoginManagerProvider.get()
    app.appFrameworkConfigManager = appFrameworkConfigManagerProvider.get()
    app.badgeCoordinator = badgeCoordinatorProvider.get()
  }

  /**
   * Reads go through the cached provider. The first read builds the observer, and with it
   * SocialRepository and the rest of that graph.
   */
  public override val socialLoginResultObserver: SocialLoginResultObserver
      get() = socialLoginResultObserverProvider.get()

  /**
   * Returns an empty set on every call.
   */
  public override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

  /**
   * Creates a new ComponentHolder on each call, each bound to this same component.
   */
  public override fun retainedComponentBuilder(): ComponentHolder = com.syrara.tara.ComponentHolder(self)

  // Builds the binding selected by providerId on each call.
  public class SwitchingProvider<T>(
    val component: com.syrara.tara.AppComponent,
    val providerId: Int,
  ) : Provider<T> {
    // Each call builds a new object; caching comes only from the DoubleCheck wrapping the field.
    // The unchecked cast to T relies on the id matching the field's type. For example, id 0 must
    // only back a Provider<TarotGuideManager>, or a ClassCastException surfaces in the caller.
    @Suppress("UNCHECKED_CAST")
    override fun `get`(): T {
      // Ids run from 0 to 81 without gaps. Any other id reaches else and throws AssertionError
      // carrying that id.
      when (providerId) {
        // checkNotNullFromProvides throws NullPointerException if the module's context is null.
        // The cases below that read the context repeat this check.
        0 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: TarotGuideManager =
              TarotGuideManager(context)
          return instance as T
        }
        // Id 1 resolves most dependencies at once but defers OsStatusManager.
        1 -> 
        {
          // Reuses the provider when it is already lazy, else wraps it in a caching one.
          val osStatusManager: Lazy<OsStatusManager> =
              component.osStatusManagerProvider as? Lazy<OsStatusManager>
                  ?: DoubleCheck.lazy(component.osStatusManagerProvider)
          // osStatusManagerProvider is a DoubleCheck, which implements Lazy, so the cast above
          // succeeds. The observer and outside callers of getOsStatusManagerProvider then share
          // one cached OsStatusManager.
          val instance: SocialLoginResultObserver =
              SocialLoginResultObserver(component.socialRepositoryProvider.
              get(), component.webSocketClientProvider.get(),
              component.startupAdmissionCoordinatorProvider.get(),
              component.provideOwnUserQrRepositoryProvider.get(),
              component.socialAccountCleanupBarrierProvider.get(),
              osStatusManager,
              component.conversationRelationshipProjectionCoordinatorProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 2 takes nineteen arguments and is reached only through the slot set in init, which
        // holds its own DoubleCheck.
        2 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          // Each get() here may build its own chain first. For example, the WebSocketClient build
          // also builds cases 4, 5, 6, 9 and 10. None of these chains resolves SocialRepository
          // eagerly, since case 6 holds only a Provider to case 7.
          val instance: SocialRepository =
              SocialRepository(component.webSocketClientProvider.get(),
              component.connectivityManagerNetworkMonitorProvider.get(),
              component.startupAdmissionCoordinatorProvider.get(),
              component.socialAccountScopedWriterProvider.get(),
              component.provideAppDatabaseProvider.get(),
              userDao(component),
              emojiDao(component),
              momentDao(component),
              component.provideCoroutineScopeProvider.get(),
              context, component.appEventBusProvider.
              get(), component.conversationNoticeDispatcherProvider.get(),
              component.momentFeedRepositoryProvider.get(),
              component.conversationHistoryTasksProvider.get(),
              component.conversationRepositoryProvider.get(),
              component.appLifecycleObserverProvider.get(),
              component.taraObservationProjectionStoreProvider.get(),
              component.conversationRelationshipProjectionStoreProvider.get(),
              component.discoverRecommendationCacheStoreProvider.get())
          return instance as T
        }
        // Building id 3 also builds the startup coordinator (6) and reads the foreground source
        // (9).
        3 -> 
        {
          val instance: WebSocketClient =
              WebSocketClient(component.provideOkHttpClientProvider.get(),
              component.connectivityManagerNetworkMonitorProvider.get(),
              component.startupAdmissionCoordinatorProvider.get(),
              component.provideAppForegroundStateSourceProvider.get(),
              component.webSocketPerformanceObserverProvider.get())
          return instance as T
        }
        // Id 4 comes from ApiHttpClientProvider.buildClient and takes no input from this
        // component.
        4 -> 
        {
          val instance: OkHttpClient = ApiHttpClientProvider.buildClient()
          return instance as T
        }
        5 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val monitor: ConnectivityManagerNetworkMonitor =
              ConnectivityManagerNetworkMonitor(context)
          return monitor as T
        }
        6 -> 
        {
          // The bootstrapper needs SocialRepository (case 7), and SocialRepository needs this
          // coordinator. Handing over a Provider instead of an instance is what lets the
          // coordinator be built first. Calling get() eagerly here would re-enter case 2 while it
          // is still being built.
          val bootstrapper: Provider<DefaultStartupAdmissionBootstrapper> =
              DoubleCheck.provider(component.defaultStartupAdmissionBootstrapperProvider)
          // DoubleCheck.provider returns its argument unchanged when that argument is already a
          // DoubleCheck, as this field is, so no second cache layer is added.
          val instance: StartupAdmissionCoordinator =
              StartupAdmissionCoordinator(bootstrapper,
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 7 resolves SocialRepository eagerly. It is built only when the coordinator calls
        // get() on the Provider it received, which happens after init.
        7 -> 
        {
          val instance: DefaultStartupAdmissionBootstrapper =
              DefaultStartupAdmissionBootstrapper(component.socialRepositoryProvider.get())
          return instance as T
        }
        // With SupervisorJob, a failed child coroutine does not cancel the scope or its siblings.
        // Dispatchers.Default runs the work on the shared background pool.
        8 -> 
        {
          val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
          Preconditions.checkNotNullFromProvides(defaultDispatcher)
          val instance: CoroutineScope =
              CoroutineScope(SupervisorJob() + defaultDispatcher)
          return instance as T
        }
        // Id 9 returns the AppStateManager object itself, so every caller gets that one object.
        9 -> 
        {
          val instance: AppForegroundSource = AppStateManager
          Preconditions.checkNotNullFromProvides(instance)
          return instance as T
        }
        10 -> 
        {
          val instance: WebSocketPerformanceObserver = WebSocketPerformanceObserver()
          return instance as T
        }
        // Id 11 needs the database, the UserDao taken from it, and the cleanup barrier (13).
        11 -> 
        {
          val instance: SocialAccountScopedWriter =
              SocialAccountScopedWriter(component.provideAppDatabaseProvider.get(),
              userDao(component),
              component.socialAccountCleanupBarrierProvider.get())
          return instance as T
        }
        // The DoubleCheck on the field means this case runs at most once, and no other case calls
        // createDatabase.
        12 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val db: AppDatabase =
              AppDatabaseProvider.createDatabase(context)
          return db as T
        }
        13 -> 
        {
          val instance: SocialAccountCleanupBarrier = SocialAccountCleanupBarrier()
          return instance as T
        }
        14 -> 
        {
          val instance: AppEventBus = AppEventBus()
          return instance as T
        }
        // Id 15 builds the processor (16), ConversationRepository (18) and the processed-notice
        // store (29) if they are not built yet.
        15 -> 
        {
          val instance: ConversationNoticeDispatcher =
              ConversationNoticeDispatcher(component.conversationNoticeProcessorProvider.get(),
              component.conversationRepositoryProvider.get(),
              component.conversationProcessedNoticeStoreProvider.get())
          return instance as T
        }
        16 -> 
        {
          val instance: ConversationNoticeProcessor =
              ConversationNoticeProcessor(component.provideGsonProvider.get())
          return instance as T
        }
        // Id 17 hands out GsonHolder's singleton, so this Gson is the same one any code reaching
        // GsonHolder directly gets.
        17 -> 
        {
          val gson: Gson = GsonHolder.getSingletonGson()
          Preconditions.checkNotNullFromProvides(gson)
          return gson as T
        }
        // Id 18 fetches the conversation DAO fresh from the cached database; its other nine
        // arguments are cached bindings.
        18 -> 
        {
          val instance: ConversationRepository =
              ConversationRepository(conversationDao(component),
              component.provideConversationRemoteDataSourceProvider.get(),
              component.provideConversationCurrentUserIdProvider.get(),
              component.provideConversationInboxActionGatewayProvider.get(),
              component.provideConversationActionIdFactoryProvider.get(),
              component.startupAdmissionCoordinatorProvider.get(),
              component.conversationHistoryPageStoreProvider.get(),
              component.conversationRelationshipProjectionCoordinatorProvider.get(),
              component.provideCoroutineScopeProvider.get(),
              component.socialAccountScopedWriterProvider.get())
          return instance as T
        }
        19 -> 
        {
          val instance: ConversationRemoteDataSource =
              ConversationRemoteDataSource(component.provideConversationApiGatewayProvider.get())
          return instance as T
        }
        // Id 20 wraps SocialRetrofit.apiService in RetrofitConversationApiGateway.
        20 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val apiService: SocialApi = SocialRetrofit.apiService
          val instance: ConversationApiGateway =
              RetrofitConversationApiGateway(apiService)
          return instance as T
        }
        // Id 21 reads UserDao through the companion helper.
        21 -> 
        {
          val instance: ConversationCurrentUserIdProvider =
              ConversationModule.provideConversationCurrentUserIdProvider(userDao(component))
          return instance as T
        }
        22 -> 
        {
          val instance: InboxActions =
              RetrofitConversationInboxActionGateway(component.provideFoundationApiProvider.get())
          return instance as T
        }
        // Id 23 creates FoundationApi from the context, and four gateways share it.
        23 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: FoundationApi =
              FoundationApiProvider.createFoundationApi(context)
          return instance as T
        }
        24 -> 
        {
          val instance: ConversationActionIdFactory = UuidActionIdFactory
          Preconditions.checkNotNullFromProvides(instance)
          return instance as T
        }
        // Id 25 receives case 26's tasks, which is the same cached object SocialRepository gets.
        25 -> 
        {
          val instance: ConversationHistoryPageStore =
              ConversationHistoryPageStore(component.provideAppDatabaseProvider.get(),
              conversationDao(component),
              conversationHistoryCoverageDao(component),
              component.conversationHistoryTasksProvider.get())
          return instance as T
        }
        26 -> 
        {
          val instance: ConversationHistoryTasks = ConversationHistoryTasks()
          return instance as T
        }
        // Id 27 builds its store (28) first, then takes the shared scope.
        27 -> 
        {
          val instance: ConversationRelationshipProjectionCoordinator =
              ConversationRelationshipProjectionCoordinator(component.conversationRelationshipProjectionStoreProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 28 takes the database plus two DAOs obtained from it.
        28 -> 
        {
          val instance: ConversationRelationshipProjectionStore =
              ConversationRelationshipProjectionStore(component.provideAppDatabaseProvider.get(),
              commonDao(component),
              userDao(component))
          return instance as T
        }
        29 -> 
        {
          val instance: ConversationProcessedNoticeStore =
              ConversationProcessedNoticeStore(conversationProcessedNoticeDao(component),
              component.provideConversationCurrentUserIdProvider.get())
          return instance as T
        }
        // Id 30 makes its own SocialMomentFeedRemoteDataSource from the context. That object is
        // not a binding here, so nothing else shares it.
        30 -> 
        {
          val database: AppDatabase = component.provideAppDatabaseProvider.get()
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: MomentFeedRepository =
              MomentFeedRepository(database,
              SocialMomentFeedRemoteDataSource(context),
              component.conversationRelationshipProjectionStoreProvider.get(),
              component.provideConversationCurrentUserIdProvider.get())
          return instance as T
        }
        31 -> 
        {
          val instance: AppLifecycleObserver = AppLifecycleObserver()
          return instance as T
        }
        32 -> 
        {
          val instance: TaraObservationProjectionStore =
              TaraObservationProjectionStore(taraObservationDao(component))
          return instance as T
        }
        33 -> 
        {
          val instance: DiscoverRecommendationCacheStore =
              DiscoverRecommendationCacheStore(component.provideAppDatabaseProvider.get(),
              component.socialAccountScopedWriterProvider.get(),
              component.conversationRelationshipProjectionStoreProvider.get())
          return instance as T
        }
        // Id 34 builds gateway 35 and cache 36 first.
        34 -> 
        {
          val instance: OwnUserQrRepository =
              OwnUserQrRepository(component.provideOwnUserQrGatewayProvider.get(),
              component.provideOwnUserQrCacheProvider.get())
          return instance as T
        }
        35 -> 
        {
          val instance: OwnUserQrGateway =
              RetrofitOwnUserQrGateway(component.provideFoundationApiProvider.get())
          return instance as T
        }
        36 -> 
        {
          val instance: OwnUserQrCache =
              RoomOwnUserQrCache(ownUserQrCacheDao(component))
          return instance as T
        }
        37 -> 
        {
          // Needs the slot to be set. This case is reached lazily through the Lazy built in
          // case 1.
          val instance: OsStatusManager =
              OsStatusManager(component.socialRepositoryProvider.get(),
              osDao(component),
              component.startupAdmissionCoordinatorProvider.get(),
              component.socialAccountCleanupBarrierProvider.get(),
              component.osStatusRoomCommitterProvider.get())
          return instance as T
        }
        // Id 38 fetches OsDao on its own, separately from case 37.
        38 -> 
        {
          val instance: OsStatusRoomCommitter =
              OsStatusRoomCommitter(osDao(component))
          return instance as T
        }
        39 -> 
        {
          val manager: AliLoginManager = AliLoginManager()
          return manager as T
        }
        // Id 40 builds AppFrameworkRepository (41) first.
        40 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: AppFrameworkConfigManager =
              AppFrameworkConfigManager(context,
              component.appFrameworkRepositoryProvider.get())
          return instance as T
        }
        41 -> 
        {
          val instance: AppFrameworkRepository = AppFrameworkRepository()
          return instance as T
        }
        // Id 42 pulls in ConversationRepository, so App injection builds the whole conversation
        // chain.
        42 -> 
        {
          val instance: BadgeCoordinator =
              BadgeCoordinator(component.conversationRepositoryProvider.get(),
              component.provideAppBadgePortProvider.get(),
              component.provideAppForegroundStateSourceProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // If JPushManager.appBadgePort is null when first asked, checkNotNullFromProvides throws
        // NullPointerException.
        43 -> 
        {
          val instance: BadgePort = JPushManager.appBadgePort
          Preconditions.checkNotNullFromProvides(instance)
          return instance as T
        }
        44 -> 
        {
          val instance: TaraNetTabBadgeStore = TaraNetTabBadgeStore()
          return instance as T
        }
        45 -> 
        {
          val instance: TrackRepository = TrackRepository()
          return instance as T
        }
        // Id 46 passes the context and both dispatchers through checkNotNullFromProvides before
        // building the adapter.
        46 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val io: CoroutineDispatcher = Dispatchers.IO
          Preconditions.checkNotNullFromProvides(io)
          val main: MainCoroutineDispatcher = Dispatchers.Main
          Preconditions.checkNotNullFromProvides(main)
          val instance: OpenSdkWeChatShareAdapter =
              OpenSdkWeChatShareAdapter(context, io, main)
          return instance as T
        }
        // Id 47 builds the message-ID manager (48) before the sender. The sender and
        // SocialRepository share one WebSocketClient.
        47 -> 
        {
          val manager: ConversationMsgIdManager = component.conversationMsgIdManagerProvider.get()
          val client: WebSocketClient = component.webSocketClientProvider.get()
          val dao: ConversationDao = conversationDao(component)
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: ConversationMessageSender =
              ConversationMessageSender(manager, client, dao, context)
          return instance as T
        }
        48 -> 
        {
          val instance: ConversationMsgIdManager =
              ConversationMsgIdManager(component.provideConversationRemoteDataSourceProvider.get())
          return instance as T
        }
        // Id 49 resolves SocialRepository, so it depends on the slot being set.
        49 -> 
        {
          val repository: SocialRepository = component.socialRepositoryProvider.get()
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: SocialConversationMediaUploader =
              SocialConversationMediaUploader(repository, context)
          return instance as T
        }
        // Id 50 is reached through the unwrapped field. Only the bind field's DoubleCheck keeps
        // its result.
        50 -> 
        {
          val instance: AppConfigConversationAddTaraEmojiProvider =
              AppConfigConversationAddTaraEmojiProvider(component.socialRepositoryProvider.get())
          return instance as T
        }
        51 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: VolcAsrManager =
              VolcAsrManager(context,
              component.socialRepositoryProvider.get())
          return instance as T
        }
        // Id 52 creates the gateway from the context through AutoConnectGatewayProvider.
        52 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: AutoConnectRepository =
              AutoConnectGatewayProvider.createAutoConnectGateway(context)
          return instance as T
        }
        53 -> 
        {
          val instance: H5AccessSnapshotProvider = H5AccessSnapshotProvider()
          return instance as T
        }
        54 -> 
        {
          val instance: ConversationSearchApi =
              RetrofitConversationSearchGateway(component.provideFoundationApiProvider.get())
          return instance as T
        }
        // Id 55 uses the cached ConversationRepository and the shared scope.
        55 -> 
        {
          val instance: ConversationShareIngressCoordinator =
              ConversationShareIngressCoordinator(component.conversationRepositoryProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        56 -> 
        {
          val instance: WeChatShareCoordinator =
              WeChatShareCoordinator(component.openSdkWeChatShareAdapterProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 57 follows the same pattern as case 50.
        57 -> 
        {
          val instance: AppConfigConversationRequestUpdateEmojiProvider =
              AppConfigConversationRequestUpdateEmojiProvider(component.socialRepositoryProvider.get())
          return instance as T
        }
        // Id 58 receives the same snapshot provider that getH5AccessSnapshotProvider hands out.
        58 -> 
        {
          val instance: H5LaunchRegistry =
              H5LaunchRegistry(component.h5AccessSnapshotProvider.get())
          return instance as T
        }
        59 -> 
        {
          val instance: H5BridgeContextProvider =
              H5BridgeContextProvider(component.socialRepositoryProvider.get())
          return instance as T
        }
        60 -> 
        {
          val instance: H5CredentialRefreshCoordinator =
              H5CredentialRefreshCoordinator(component.socialRepositoryProvider.get(),
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 61 starts the image-save chain. It resolves 62, which returns 63's object; 63 needs
        // 64, which uses client 65, and 66.
        61 -> 
        {
          val instance: ImageSaveCoordinator =
              ImageSaveCoordinator(component.provideImageSavePortProvider.get())
          return instance as T
        }
        // Id 62 creates no object of its own: it returns the cached AndroidImageSavePort, so both
        // port fields yield the same instance.
        62 -> 
        {
          val instance: ImageSavePort =
              component.androidImageSavePortProvider.get()
          Preconditions.checkNotNullFromProvides(instance)
          return instance as T
        }
        // Id 63 checks that Dispatchers.IO is non-null and passes it along with the opener and the
        // writer.
        63 -> 
        {
          val opener: ImageSourceOpener = component.provideImageSourceOpenerProvider.get()
          val writer: MediaStoreImageWriter = component.provideMediaStoreImageWriterProvider.get()
          val io: CoroutineDispatcher = Dispatchers.IO
          Preconditions.checkNotNullFromProvides(io)
          val instance: AndroidImageSavePort =
              AndroidImageSavePort(opener, writer, io)
          return instance as T
        }
        // Id 64 gives the image loader the separate client from case 65, not the API client from
        // case 4.
        64 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: ImageSourceOpener =
              ImageLoaderProvider.createImageLoader(context,
              component.provideImageSaveHttpClientProvider.get())
          return instance as T
        }
        65 -> 
        {
          val instance: OkHttpClient = HttpClientProvider.buildClient()
          return instance as T
        }
        66 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: MediaStoreImageWriter =
              MediaStoreImageWriter(context)
          return instance as T
        }
        // Id 67 builds its own SocialNotificationDetailRemoteDataSource from the context, as case
        // 30 does for moments.
        67 -> 
        {
          val database: AppDatabase = component.provideAppDatabaseProvider.get()
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: NotificationDetailRepository =
              NotificationDetailRepository(database,
              SocialNotificationDetailRemoteDataSource(context),
              component.momentReconcileGateProvider.get())
          return instance as T
        }
        68 -> 
        {
          val instance: MomentReconcileGate = MomentReconcileGate()
          return instance as T
        }
        69 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: ConversationHomeAvatarPrewarmer =
              ConversationHomeAvatarPrewarmer(context,
              component.provideCoroutineScopeProvider.get())
          return instance as T
        }
        // Id 70 first builds gateway 71, which resolves SocialRepository.
        70 -> 
        {
          val instance: OwnMomentActionUseCase =
              OwnMomentActionUseCase(component.socialOwnMomentActionGatewayProvider.get())
          return instance as T
        }
        71 -> 
        {
          val instance: SocialOwnMomentActionGateway =
              SocialOwnMomentActionGateway(component.socialRepositoryProvider.get())
          return instance as T
        }
        // Id 72 is exposed as the MainTaraSessionIdResolver interface and backed by the cached
        // ConversationRepository.
        72 -> 
        {
          val instance: MainTaraSessionIdResolver =
              ConversationMainTaraSessionIdResolver(component.conversationRepositoryProvider.get())
          return instance as T
        }
        // Id 73 shares the FoundationApi from case 23.
        73 -> 
        {
          val instance: UserQrCodeResolver =
              RetrofitUserQrGateway(component.provideFoundationApiProvider.get())
          return instance as T
        }
        // Id 74 is exposed as ContactPermission and backed by RoomUserProfileEntryStore over the
        // cached database.
        74 -> 
        {
          val instance: ContactPermission =
              RoomUserProfileEntryStore(component.provideAppDatabaseProvider.get())
          return instance as T
        }
        75 -> 
        {
          val instance: SelviToState = SelviToState()
          return instance as T
        }
        // Id 76 resolves SocialRepository.
        76 -> 
        {
          val instance: SocialRepositorySearchTaraDataSource =
              SocialRepositorySearchTaraDataSource(component.socialRepositoryProvider.get())
          return instance as T
        }
        77 -> 
        {
          val tracker: SearchStatisticsTracker = SearchStatisticsTracker()
          return tracker as T
        }
        78 -> 
        {
          val context = component.contextModule.context
          Preconditions.checkNotNullFromProvides(context)
          val instance: SplashPlaybackStore =
              SplashPlaybackStore(context)
          return instance as T
        }
        // Id 79 combines the cached SocialRepository and the cached ConversationRepository.
        79 -> 
        {
          val instance: SocialTaraNetMomentFeedInteractionGateway =
              SocialTaraNetMomentFeedInteractionGateway(component.socialRepositoryProvider.get(),
              component.conversationRepositoryProvider.get())
          return instance as T
        }
        // Id 80 first builds operations 81, which resolves SocialRepository.
        80 -> 
        {
          val instance: MomentPostingPipeline =
              MomentPostingPipeline(component.socialMomentPostingOperationsProvider.get())
          return instance as T
        }
        81 -> 
        {
          val instance: SocialMomentPostingOperations =
              SocialMomentPostingOperations(component.socialRepositoryProvider.get())
          return instance as T
        }
        else -> throw AssertionError(providerId)
      }
    }
  }
}
