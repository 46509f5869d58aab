/*
 * Wires together ConversationRepository, which takes ten dependencies: the local conversation DAO,
 * a remote data source, a current user id provider, inbox actions, an action id factory, the
 * startup admission coordinator, the history page store, the relationship projection coordinator,
 * an application CoroutineScope and an account scoped writer. create and the constructor keep one
 * supplier per dependency and resolve nothing. get() resolves all ten in constructor order and
 * passes them to newInstance, which calls the repository constructor, and each get() resolves
 * every supplier again.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.SocialAccountScopedWriter;
import com.torlavel.social.data.local.dao.ConversationDao;
import com.torlavel.social.startup.StartupAdmissionCoordinator;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import app.profile.InboxActions;
import tasks.api.Supplier;

public final class ConversationRepository_Factory implements Factory<ConversationRepository> {
  private final Supplier<ConversationDao> conversationDaoProvider;

  private final Supplier<ConversationRemoteDataSource> remoteDataSourceProvider;

  private final Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider;

  /**
   * The type is InboxActions from app.profile; the gateway wording appears only in the field and
   * parameter names.
   */
  private final Supplier<InboxActions> inboxActionGatewayProvider;

  private final Supplier<ConversationActionIdFactory> actionIdFactoryProvider;

  private final Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider;

  /**
   * When this is bound through ConversationHistoryPageStore_Factory, resolving it in turn resolves
   * the database, both DAOs and a ConversationHistoryTasks.
   */
  private final Supplier<ConversationHistoryPageStore> historyPageStoreProvider;

  private final Supplier<ConversationRelationshipProjectionCoordinator> relationshipProjectionCoordinatorProvider;

  /**
   * This raw CoroutineScope goes straight to the repository. The relationship projection
   * coordinator gets its own scope through its own factory, so whether the two are the same object
   * depends on the bindings.
   */
  private final Supplier<CoroutineScope> applicationScopeProvider;

  private final Supplier<SocialAccountScopedWriter> accountScopedWriterProvider;

  public ConversationRepository_Factory(Supplier<ConversationDao> conversationDaoProvider,
      Supplier<ConversationRemoteDataSource> remoteDataSourceProvider,
      Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider,
      Supplier<InboxActions> inboxActionGatewayProvider,
      Supplier<ConversationActionIdFactory> actionIdFactoryProvider,
      Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider,
      Supplier<ConversationHistoryPageStore> historyPageStoreProvider,
      Supplier<ConversationRelationshipProjectionCoordinator> relationshipProjectionCoordinatorProvider,
      Supplier<CoroutineScope> applicationScopeProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider) {
    this.conversationDaoProvider = conversationDaoProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.inboxActionGatewayProvider = inboxActionGatewayProvider;
    this.actionIdFactoryProvider = actionIdFactoryProvider;
    this.startupAdmissionCoordinatorProvider = startupAdmissionCoordinatorProvider;
    this.historyPageStoreProvider = historyPageStoreProvider;
    this.relationshipProjectionCoordinatorProvider = relationshipProjectionCoordinatorProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountScopedWriterProvider = accountScopedWriterProvider;
  }

  @Override
  public ConversationRepository get() {
    // Suppliers are called left to right in constructor order. A failure in any of them skips the
    // remaining ones, and no repository is created. Adding a dependency means changing the field
    // list, the constructor, create, this call and newInstance together, in the same position each
    // time.
    return newInstance(conversationDaoProvider.get(), remoteDataSourceProvider.get(), currentUserIdProvider.get(), inboxActionGatewayProvider.get(), actionIdFactoryProvider.get(), startupAdmissionCoordinatorProvider.get(), historyPageStoreProvider.get(), relationshipProjectionCoordinatorProvider.get(), applicationScopeProvider.get(), accountScopedWriterProvider.get());
  }

  public static ConversationRepository_Factory create(
      Supplier<ConversationDao> conversationDaoProvider,
      Supplier<ConversationRemoteDataSource> remoteDataSourceProvider,
      Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider,
      Supplier<InboxActions> inboxActionGatewayProvider,
      Supplier<ConversationActionIdFactory> actionIdFactoryProvider,
      Supplier<StartupAdmissionCoordinator> startupAdmissionCoordinatorProvider,
      Supplier<ConversationHistoryPageStore> historyPageStoreProvider,
      Supplier<ConversationRelationshipProjectionCoordinator> relationshipProjectionCoordinatorProvider,
      Supplier<CoroutineScope> applicationScopeProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider) {
    return new ConversationRepository_Factory(conversationDaoProvider, remoteDataSourceProvider, currentUserIdProvider, inboxActionGatewayProvider, actionIdFactoryProvider, startupAdmissionCoordinatorProvider, historyPageStoreProvider, relationshipProjectionCoordinatorProvider, applicationScopeProvider, accountScopedWriterProvider);
  }

  /**
   * This parameter order serves both get() and direct callers and mirrors the repository
   * constructor exactly.
   */
  public static ConversationRepository newInstance(ConversationDao conversationDao,
      ConversationRemoteDataSource remoteDataSource,
      ConversationCurrentUserIdProvider currentUserIdProvider, InboxActions inboxActionGateway,
      ConversationActionIdFactory actionIdFactory,
      StartupAdmissionCoordinator startupAdmissionCoordinator,
      ConversationHistoryPageStore historyPageStore,
      ConversationRelationshipProjectionCoordinator relationshipProjectionCoordinator,
      CoroutineScope applicationScope, SocialAccountScopedWriter accountScopedWriter) {
    return new ConversationRepository(conversationDao, remoteDataSource, currentUserIdProvider, inboxActionGateway, actionIdFactory, startupAdmissionCoordinator, historyPageStore, relationshipProjectionCoordinator, applicationScope, accountScopedWriter);
  }
}
