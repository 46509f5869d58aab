/*
 * Builds SocialRepository instances for Dagger from nineteen suppliers. They cover networking,
 * startup admission, account-scoped writes, the database and three of its DAOs, a coroutine scope,
 * the Android context, an event bus, conversation and moment-feed collaborators, lifecycle
 * observation, two projection stores and a recommendation cache. The constructor stores every
 * supplier without reading it. get() reads each supplier exactly once, in declaration order, and
 * forwards the values positionally to newInstance, which calls the SocialRepository constructor.
 * Because everything is positional, the constructor, create, get and newInstance must keep their
 * parameter lists in the same order.
 */
package com.torlavel.social.data;

import android.content.Context;

import com.torlavel.social.data.conversation.ConversationHistoryTasks;
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher;
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore;
import com.torlavel.social.data.conversation.ConversationRepository;
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore;
import com.torlavel.social.data.local.AppDatabase;
import com.torlavel.social.data.local.dao.EmojiDao;
import com.torlavel.social.data.local.dao.MomentDao;
import com.torlavel.social.data.local.dao.UserDao;
import com.torlavel.social.manager.AppEventBus;
import com.torlavel.social.manager.AppLifecycleObserver;
import com.torlavel.social.manager.NetworkStateProvider;
import com.torlavel.social.net.WebSocketClient;
import com.torlavel.social.startup.StartupAdmissionCoordinator;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class SocialRepository_Factory implements Factory<SocialRepository> {
  /**
   * Suppliers are kept as final fields so that each get() call can read values from them; none is
   * read at construction.
   */
  private final Supplier<WebSocketClient> webSocketClientProvider;

  /**
   * Supplies a NetworkStateProvider. The field, parameter and argument are all named
   * networkMonitor, so search by that name when tracing this dependency.
   */
  private final Supplier<NetworkStateProvider> networkMonitorProvider;

  private final Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider;

  /**
   * SocialAccountScopedWriter has its own factory; here it is only received from a supplier, so
   * this factory never constructs one.
   */
  private final Supplier<SocialAccountScopedWriter> accountScopedWriterProvider;

  /**
   * The database is supplied separately from the three DAOs below, so the repository receives both
   * the database object and individual DAOs.
   */
  private final Supplier<AppDatabase> dbProvider;

  /**
   * The user DAO is named localUserDao here, while SocialAccountScopedWriter_Factory names its
   * UserDao supplier userDaoProvider.
   */
  private final Supplier<UserDao> localUserDaoProvider;

  private final Supplier<EmojiDao> emojiDaoProvider;

  private final Supplier<MomentDao> momentDaoProvider;

  /**
   * A kotlinx CoroutineScope supplied from outside. This factory creates no scope of its own and
   * only forwards whatever the supplier returns.
   */
  private final Supplier<CoroutineScope> externalScopeProvider;

  private final Supplier<Context> contextProvider;

  private final Supplier<AppEventBus> appEventBusProvider;

  private final Supplier<ConversationNoticeDispatcher> conversationNoticeDispatcherProvider;

  /**
   * MomentFeedRepository, which has its own factory, is a dependency of this repository. It also
   * takes a ConversationRelationshipProjectionStore, as SocialRepository does through a field
   * below.
   */
  private final Supplier<MomentFeedRepository> momentFeedRepositoryProvider;

  private final Supplier<ConversationHistoryTasks> conversationHistoryTasksProvider;

  /**
   * ConversationRepository comes from the conversation package alongside the notice dispatcher,
   * history tasks and relationship projection store, and all four are supplied independently.
   */
  private final Supplier<ConversationRepository> conversationRepositoryProvider;

  private final Supplier<AppLifecycleObserver> appLifecycleObserverProvider;

  /**
   * TaraObservationProjectionStore lives in this package, which is why it needs no import.
   */
  private final Supplier<TaraObservationProjectionStore> taraObservationProjectionStoreProvider;

  /**
   * Both this repository and MomentFeedRepository take a ConversationRelationshipProjectionStore.
   * Whether they share one instance depends solely on what the suppliers return.
   */
  private final Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider;

  /**
   * Last of the nineteen suppliers, and it must stay last in every parameter list so that
   * positional forwarding lines up.
   */
  private final Supplier<DiscoverRecommendationCacheStore> discoverRecommendationCacheStoreProvider;

  /**
   * Only stores the suppliers, so constructing this factory calls no supplier; dependencies are
   * resolved when get() runs.
   */
  public SocialRepository_Factory(Supplier<WebSocketClient> webSocketClientProvider,
      Supplier<NetworkStateProvider> networkMonitorProvider,
      Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider,
      Supplier<AppDatabase> dbProvider, Supplier<UserDao> localUserDaoProvider,
      Supplier<EmojiDao> emojiDaoProvider, Supplier<MomentDao> momentDaoProvider,
      Supplier<CoroutineScope> externalScopeProvider, Supplier<Context> contextProvider,
      Supplier<AppEventBus> appEventBusProvider,
      Supplier<ConversationNoticeDispatcher> conversationNoticeDispatcherProvider,
      Supplier<MomentFeedRepository> momentFeedRepositoryProvider,
      Supplier<ConversationHistoryTasks> conversationHistoryTasksProvider,
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<AppLifecycleObserver> appLifecycleObserverProvider,
      Supplier<TaraObservationProjectionStore> taraObservationProjectionStoreProvider,
      Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider,
      Supplier<DiscoverRecommendationCacheStore> discoverRecommendationCacheStoreProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.startupAdmissionCoordinatorProvider = startupAdmissionCoordinatorProvider;
    this.accountScopedWriterProvider = accountScopedWriterProvider;
    this.dbProvider = dbProvider;
    this.localUserDaoProvider = localUserDaoProvider;
    this.emojiDaoProvider = emojiDaoProvider;
    this.momentDaoProvider = momentDaoProvider;
    this.externalScopeProvider = externalScopeProvider;
    this.contextProvider = contextProvider;
    this.appEventBusProvider = appEventBusProvider;
    this.conversationNoticeDispatcherProvider = conversationNoticeDispatcherProvider;
    this.momentFeedRepositoryProvider = momentFeedRepositoryProvider;
    this.conversationHistoryTasksProvider = conversationHistoryTasksProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.taraObservationProjectionStoreProvider = taraObservationProjectionStoreProvider;
    this.relationshipProjectionStoreProvider = relationshipProjectionStoreProvider;
    this.discoverRecommendationCacheStoreProvider = discoverRecommendationCacheStoreProvider;
  }

  /**
   * Reads all nineteen suppliers on every call and returns a new SocialRepository. If any
   * supplier's get() throws, the later suppliers are not read and no repository is built.
   */
  @Override
  public SocialRepository get() {
    return newInstance(webSocketClientProvider.get(), networkMonitorProvider.get(), startupAdmissionCoordinatorProvider.get(), accountScopedWriterProvider.get(), dbProvider.get(), localUserDaoProvider.get(), emojiDaoProvider.get(), momentDaoProvider.get(), externalScopeProvider.get(), contextProvider.get(), appEventBusProvider.get(), conversationNoticeDispatcherProvider.get(), momentFeedRepositoryProvider.get(), conversationHistoryTasksProvider.get(), conversationRepositoryProvider.get(), appLifecycleObserverProvider.get(), taraObservationProjectionStoreProvider.get(), relationshipProjectionStoreProvider.get(), discoverRecommendationCacheStoreProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same nineteen suppliers in
   * the same order.
   */
  public static SocialRepository_Factory create(
      Supplier<WebSocketClient> webSocketClientProvider,
      Supplier<NetworkStateProvider> networkMonitorProvider,
      Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider,
      Supplier<AppDatabase> dbProvider, Supplier<UserDao> localUserDaoProvider,
      Supplier<EmojiDao> emojiDaoProvider, Supplier<MomentDao> momentDaoProvider,
      Supplier<CoroutineScope> externalScopeProvider, Supplier<Context> contextProvider,
      Supplier<AppEventBus> appEventBusProvider,
      Supplier<ConversationNoticeDispatcher> conversationNoticeDispatcherProvider,
      Supplier<MomentFeedRepository> momentFeedRepositoryProvider,
      Supplier<ConversationHistoryTasks> conversationHistoryTasksProvider,
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<AppLifecycleObserver> appLifecycleObserverProvider,
      Supplier<TaraObservationProjectionStore> taraObservationProjectionStoreProvider,
      Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider,
      Supplier<DiscoverRecommendationCacheStore> discoverRecommendationCacheStoreProvider) {
    return new SocialRepository_Factory(webSocketClientProvider, networkMonitorProvider, startupAdmissionCoordinatorProvider, accountScopedWriterProvider, dbProvider, localUserDaoProvider, emojiDaoProvider, momentDaoProvider, externalScopeProvider, contextProvider, appEventBusProvider, conversationNoticeDispatcherProvider, momentFeedRepositoryProvider, conversationHistoryTasksProvider, conversationRepositoryProvider, appLifecycleObserverProvider, taraObservationProjectionStoreProvider, relationshipProjectionStoreProvider, discoverRecommendationCacheStoreProvider);
  }

  /**
   * Takes already-resolved dependencies, so callers can build a SocialRepository without
   * suppliers. The arguments go to the constructor unchanged and in the same order.
   */
  public static SocialRepository newInstance(WebSocketClient webSocketClient,
      NetworkStateProvider networkMonitor,
      StartupAdmissionCoordinator startupAdmissionCoordinator,
      SocialAccountScopedWriter accountScopedWriter, AppDatabase db, UserDao localUserDao,
      EmojiDao emojiDao, MomentDao momentDao, CoroutineScope externalScope, Context context,
      AppEventBus appEventBus, ConversationNoticeDispatcher conversationNoticeDispatcher,
      MomentFeedRepository momentFeedRepository, ConversationHistoryTasks conversationHistoryTasks,
      ConversationRepository conversationRepository, AppLifecycleObserver appLifecycleObserver,
      TaraObservationProjectionStore taraObservationProjectionStore,
      ConversationRelationshipProjectionStore relationshipProjectionStore,
      DiscoverRecommendationCacheStore discoverRecommendationCacheStore) {
    return new SocialRepository(webSocketClient, networkMonitor, startupAdmissionCoordinator, accountScopedWriter, db, localUserDao, emojiDao, momentDao, externalScope, context, appEventBus, conversationNoticeDispatcher, momentFeedRepository, conversationHistoryTasks, conversationRepository, appLifecycleObserver, taraObservationProjectionStore, relationshipProjectionStore, discoverRecommendationCacheStore);
  }
}
