/*
 * Builds view models on demand for a lookup map keyed by view model class name. The constructor
 * gives each of ids 0 to 44 its own SwitchingProvider and stores it in a typed field.
 * getHiltViewModelMap files those same provider objects under full class names. A provider's get()
 * switches on its id and constructs a fresh view model from dependencies fetched through static
 * AppComponent accessors. Every provider reads the one SavedStateHandle held by the factory, and
 * three static helpers make new use-case objects for the view models that need them. The field,
 * the id, the switch case and the map key for each view model must stay in step, and the assisted
 * map is always empty.
 */
package com.syrara.tara;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import collect.ViewModelMapBuilder;

import com.android.basiclib.base.vm.EmptyViewModel;
import dagger.internal.Preconditions;
import com.torlavel.lucky.mvi.vm.DrawCardViewModel;
import com.torlavel.lucky.mvi.vm.LuckyViewModel;
import com.torlavel.social.SocialMainViewModel;
import com.torlavel.social.autoconnect.AutoConnectRepository;
import com.torlavel.social.data.SocialRepository;
import com.torlavel.social.data.conversation.ConversationAddTaraEmojiProvider;
import com.torlavel.social.data.conversation.ConversationMediaUploader;
import com.torlavel.social.data.conversation.ConversationMessageSender;
import com.torlavel.social.data.conversation.ConversationRepository;
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator;
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase;
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase;
import com.torlavel.social.foundation.h5.H5AccessSnapshotProvider;
import com.torlavel.social.foundation.h5.H5BridgeContextProvider;
import com.torlavel.social.foundation.h5.H5CredentialRefreshCoordinator;
import com.torlavel.social.foundation.h5.H5LaunchRegistry;
import com.torlavel.social.manager.VolcAsrManager;
import com.torlavel.social.share.wechat.WeChatShareCoordinator;
import com.torlavel.social.ui.navigation.AndroidH5NativeRouteAuthority;
import com.torlavel.social.ui.screens.conversation.ConversationShareViewModel;
import com.torlavel.social.ui.screens.h5.H5ContainerViewModel;
import com.torlavel.social.ui.screens.imagedetail.ImageSaveViewModel;
import com.torlavel.social.ui.screens.message.scanner.QrScanViewModel;
import com.torlavel.social.viewmodel.RecommendDemandViewModel;
import com.torlavel.social.viewmodel.auth.LoginViewModel;
import com.torlavel.social.viewmodel.chat.ChatSettingViewModel;
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel;
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel;
import com.torlavel.social.viewmodel.conversation.ConversationImageRecallViewModel;
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel;
import com.torlavel.social.viewmodel.discover.DiscoverViewModel;
import com.torlavel.social.viewmodel.feedback.UserReportOptionViewModel;
import com.torlavel.social.viewmodel.feedback.UserReportSubmitViewModel;
import com.torlavel.social.viewmodel.interaction.InteractionViewModel;
import com.torlavel.social.viewmodel.interaction.MomentDetailViewModel;
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel;
import com.torlavel.social.viewmodel.message.MessageViewModel;
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel;
import com.torlavel.social.viewmodel.onboarding.SplashViewModel;
import com.torlavel.social.viewmodel.onboarding.TaraStartViewModel;
import com.torlavel.social.viewmodel.osdetail.OsDetailViewModel;
import com.torlavel.social.viewmodel.profile.AccountSettingViewModel;
import com.torlavel.social.viewmodel.profile.ConversationUserProfileChatRouteResolver;
import com.torlavel.social.viewmodel.profile.EditProfileViewModel;
import com.torlavel.social.viewmodel.profile.FeedbackViewModel;
import com.torlavel.social.viewmodel.profile.IdentityCardViewModel;
import com.torlavel.social.viewmodel.profile.MyProfileViewModel;
import com.torlavel.social.viewmodel.profile.ReferralViewModel;
import com.torlavel.social.viewmodel.profile.SocialSettingsViewModel;
import com.torlavel.social.viewmodel.profile.TaraDemandUserCase;
import com.torlavel.social.viewmodel.profile.UserProfileViewModel;
import com.torlavel.social.viewmodel.search.SearchTaraViewModel;
import com.torlavel.social.viewmodel.skill.AddSkillViewModel;
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel;
import com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel;
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel;
import com.torlavel.social.viewmodel.system.SystemNotificationViewModel;
import com.torlavel.social.viewmodel.taranet.ConversationTaraNetMomentFeedSearchRouteResolver;
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel;
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel;
import com.torlavel.social.viewmodel.task.TaskViewModel;
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel;

import tasks.api.Supplier;

import dagger.internal.LazyClassKeyMap;

import javax.inject.Provider;

import java.util.Collections;
import java.util.Map;

public final class HiltViewModelFactory2 extends AssistedViewModelFactory {
  /**
   * Source of every dependency the providers fetch. The constructor hands this same object to each
   * SwitchingProvider. It is read back through viewModelFactory.appComponent by the static
   * use-case builders and by the resolvers built inline in cases 13, 22, 36 and 42, so those reads
   * and the provider's own field reach one component.
   */
  public final AppComponent appComponent;

  /**
   * The one handle given to every view model built here that takes a SavedStateHandle. Providers
   * read it through viewModelFactory.savedStateHandle each time get() runs rather than copying it
   * when they are made. Two view models built from the same factory instance therefore share it.
   */
  public final SavedStateHandle savedStateHandle;

  /**
   * Each provider field below holds a SwitchingProvider typed to its view model. The type argument
   * only shapes the field: get() casts its result without a check, so the id passed in the
   * constructor alone decides which class comes out.
   */
  private Supplier<AccountSettingViewModel> accountSettingViewModelProvider;

  private Supplier<AddSkillViewModel> addSkillViewModelProvider;

  private Supplier<ChatSettingViewModel> chatSettingViewModelProvider;

  private Supplier<ConversationBoxViewModel> conversationBoxViewModelProvider;

  private Supplier<ConversationDetailViewModel> conversationDetailViewModelProvider;

  private Supplier<ConversationImageRecallViewModel> conversationImageRecallViewModelProvider;

  private Supplier<ConversationSearchViewModel> conversationSearchViewModelProvider;

  private Supplier<ConversationShareViewModel> conversationShareViewModelProvider;

  private Supplier<DiscoverViewModel> discoverViewModelProvider;

  private Supplier<DrawCardViewModel> drawCardViewModelProvider;

  private Supplier<EditProfileViewModel> editProfileViewModelProvider;

  private Supplier<EmptyViewModel> emptyViewModelProvider;

  private Supplier<FeedbackViewModel> feedbackViewModelProvider;

  private Supplier<H5ContainerViewModel> h5ContainerViewModelProvider;

  private Supplier<IdentityCardViewModel> identityCardViewModelProvider;

  private Supplier<ImageSaveViewModel> imageSaveViewModelProvider;

  private Supplier<InteractionViewModel> interactionViewModelProvider;

  private Supplier<LegacyConversationReadonlyViewModel> legacyConversationReadonlyViewModelProvider;

  private Supplier<LoginViewModel> loginViewModelProvider;

  private Supplier<LuckyViewModel> luckyViewModelProvider;

  /**
   * A simple name LuckyViewModel already refers to the imported lucky.mvi.vm class. The
   * social-package class of the same name must therefore be written in full here, in case 20 and
   * in its map key.
   */
  private Supplier<com.torlavel.social.viewmodel.lucky.LuckyViewModel> luckyViewModelProvider2;

  private Supplier<MessageViewModel> messageViewModelProvider;

  private Supplier<MomentDetailViewModel> momentDetailViewModelProvider;

  private Supplier<MomentMentionPickerViewModel> momentMentionPickerViewModelProvider;

  private Supplier<MyProfileViewModel> myProfileViewModelProvider;

  private Supplier<OnboardingViewModel> onboardingViewModelProvider;

  private Supplier<OsDetailViewModel> osDetailViewModelProvider;

  private Supplier<QrScanViewModel> qrScanViewModelProvider;

  private Supplier<RecommendDemandViewModel> recommendDemandViewModelProvider;

  private Supplier<ReferralViewModel> referralViewModelProvider;

  private Supplier<SearchTaraViewModel> searchTaraViewModelProvider;

  private Supplier<SkillDetailViewModel> skillDetailViewModelProvider;

  private Supplier<SocialMainViewModel> socialMainViewModelProvider;

  private Supplier<SocialSettingsViewModel> socialSettingsViewModelProvider;

  private Supplier<SplashViewModel> splashViewModelProvider;

  private Supplier<SystemNotificationViewModel> systemNotificationViewModelProvider;

  private Supplier<TaraNetMomentFeedViewModel> taraNetMomentFeedViewModelProvider;

  private Supplier<TaraNetViewModel> taraNetViewModelProvider;

  private Supplier<TaraStartViewModel> taraStartViewModelProvider;

  private Supplier<TaskViewModel> taskViewModelProvider;

  private Supplier<TeenModeViewModel> teenModeViewModelProvider;

  private Supplier<UpdateStatusViewModel> updateStatusViewModelProvider;

  private Supplier<UserProfileViewModel> userProfileViewModelProvider;

  private Supplier<UserReportOptionViewModel> userReportOptionViewModelProvider;

  private Supplier<UserReportSubmitViewModel> userReportSubmitViewModelProvider;

  /**
   * Sets the component and handle first, then gives ids 0 to 44 in order of the view model's
   * simple name. Adding a view model needs four steps: a new field, a new id here, a case with
   * that same number in SwitchingProvider.get() and a map entry. Skipping the case makes get()
   * throw, and skipping the entry leaves the provider unreachable by name.
   */
  public HiltViewModelFactory2(AppComponent appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
      SavedStateHandle savedStateHandle) {

    this.appComponent = appComponent;
    this.savedStateHandle = savedStateHandle;
    // Passing this lets each provider reach the shared handle and the static use-case builders.
    // Only the id differs between the 45 providers, and it never changes after construction
    // because the field is final.
    this.accountSettingViewModelProvider = new SwitchingProvider<>(appComponent, this, 0);
    this.addSkillViewModelProvider = new SwitchingProvider<>(appComponent, this, 1);
    this.chatSettingViewModelProvider = new SwitchingProvider<>(appComponent, this, 2);
    this.conversationBoxViewModelProvider = new SwitchingProvider<>(appComponent, this, 3);
    this.conversationDetailViewModelProvider = new SwitchingProvider<>(appComponent, this, 4);
    this.conversationImageRecallViewModelProvider = new SwitchingProvider<>(appComponent, this, 5);
    this.conversationSearchViewModelProvider = new SwitchingProvider<>(appComponent, this, 6);
    this.conversationShareViewModelProvider = new SwitchingProvider<>(appComponent, this, 7);
    this.discoverViewModelProvider = new SwitchingProvider<>(appComponent, this, 8);
    this.drawCardViewModelProvider = new SwitchingProvider<>(appComponent, this, 9);
    this.editProfileViewModelProvider = new SwitchingProvider<>(appComponent, this, 10);
    this.emptyViewModelProvider = new SwitchingProvider<>(appComponent, this, 11);
    this.feedbackViewModelProvider = new SwitchingProvider<>(appComponent, this, 12);
    this.h5ContainerViewModelProvider = new SwitchingProvider<>(appComponent, this, 13);
    this.identityCardViewModelProvider = new SwitchingProvider<>(appComponent, this, 14);
    this.imageSaveViewModelProvider = new SwitchingProvider<>(appComponent, this, 15);
    this.interactionViewModelProvider = new SwitchingProvider<>(appComponent, this, 16);
    this.legacyConversationReadonlyViewModelProvider = new SwitchingProvider<>(appComponent, this, 17);
    this.loginViewModelProvider = new SwitchingProvider<>(appComponent, this, 18);
    // Two different classes are both named LuckyViewModel. This one is
    // com.torlavel.lucky.mvi.vm.LuckyViewModel under id 19, and the next line covers
    // com.torlavel.social.viewmodel.lucky.LuckyViewModel under id 20. Their map keys are the full
    // class names, so the two entries stay apart.
    this.luckyViewModelProvider = new SwitchingProvider<>(appComponent, this, 19);
    this.luckyViewModelProvider2 = new SwitchingProvider<>(appComponent, this, 20);
    this.messageViewModelProvider = new SwitchingProvider<>(appComponent, this, 21);
    this.momentDetailViewModelProvider = new SwitchingProvider<>(appComponent, this, 22);
    this.momentMentionPickerViewModelProvider = new SwitchingProvider<>(appComponent, this, 23);
    this.myProfileViewModelProvider = new SwitchingProvider<>(appComponent, this, 24);
    this.onboardingViewModelProvider = new SwitchingProvider<>(appComponent, this, 25);
    this.osDetailViewModelProvider = new SwitchingProvider<>(appComponent, this, 26);
    this.qrScanViewModelProvider = new SwitchingProvider<>(appComponent, this, 27);
    this.recommendDemandViewModelProvider = new SwitchingProvider<>(appComponent, this, 28);
    this.referralViewModelProvider = new SwitchingProvider<>(appComponent, this, 29);
    this.searchTaraViewModelProvider = new SwitchingProvider<>(appComponent, this, 30);
    this.skillDetailViewModelProvider = new SwitchingProvider<>(appComponent, this, 31);
    this.socialMainViewModelProvider = new SwitchingProvider<>(appComponent, this, 32);
    this.socialSettingsViewModelProvider = new SwitchingProvider<>(appComponent, this, 33);
    this.splashViewModelProvider = new SwitchingProvider<>(appComponent, this, 34);
    this.systemNotificationViewModelProvider = new SwitchingProvider<>(appComponent, this, 35);
    this.taraNetMomentFeedViewModelProvider = new SwitchingProvider<>(appComponent, this, 36);
    this.taraNetViewModelProvider = new SwitchingProvider<>(appComponent, this, 37);
    this.taraStartViewModelProvider = new SwitchingProvider<>(appComponent, this, 38);
    this.taskViewModelProvider = new SwitchingProvider<>(appComponent, this, 39);
    this.teenModeViewModelProvider = new SwitchingProvider<>(appComponent, this, 40);
    this.updateStatusViewModelProvider = new SwitchingProvider<>(appComponent, this, 41);
    this.userProfileViewModelProvider = new SwitchingProvider<>(appComponent, this, 42);
    this.userReportOptionViewModelProvider = new SwitchingProvider<>(appComponent, this, 43);
    this.userReportSubmitViewModelProvider = new SwitchingProvider<>(appComponent, this, 44);
  }

  /**
   * Wraps the social repository in a new TaraDemandUserCase on every call. Nothing caches the
   * result, so cases 8, 24 and 42 each receive their own instance each time they build a view
   * model.
   */
  public static TaraDemandUserCase createTaraDemandUseCase(HiltViewModelFactory2 viewModelFactory) {
    return new TaraDemandUserCase(AppComponent.getSocialRepositoryProvider(viewModelFactory.appComponent).get());
  }

  /**
   * Builds a new ProfileAddTaraUseCase from three lookups on the factory's component: the
   * conversation repository, the message sender and the ConversationAddTaraEmojiProvider, in that
   * constructor order. Cases 8 and 42 call it, and each call gives a separate object.
   */
  public static ProfileAddTaraUseCase createProfileAddTaraUseCase(HiltViewModelFactory2 viewModelFactory) {
    AppComponent appComponent = viewModelFactory.appComponent;
    return new ProfileAddTaraUseCase(AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getConversationMessageSenderProvider(appComponent).get(), AppComponent.getBindConversationAddTaraEmojiProvider(appComponent).get());
  }

  /**
   * Follows the same pattern with four inputs: the conversation repository, the message sender,
   * the social repository and the request-update emoji provider, in the order the
   * ProfileRequestUpdateUseCase constructor takes them. It is used by cases 8 and 42.
   */
  public static ProfileRequestUpdateUseCase createProfileRequestUpdateUseCase(HiltViewModelFactory2 viewModelFactory) {
    AppComponent appComponent = viewModelFactory.appComponent;
    return new ProfileRequestUpdateUseCase(AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getConversationMessageSenderProvider(appComponent).get(), AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getBindConversationRequestUpdateEmojiProvider(appComponent).get());
  }

  // Keys are the fully qualified class names of the view models.
  @Override
  public final Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // Builds a new map on each call, but its values are the provider objects made once in the
    // constructor. Repeated calls therefore hand out the same providers, and only their get()
    // creates view models.
    ViewModelMapBuilder mapBuilder = new ViewModelMapBuilder();
    // The builder's map is taken as a raw Map, so the String keys below compile even though the
    // method returns Map<Class<?>, Provider<ViewModel>>. None of the puts is type-checked.
    Map map = mapBuilder.map;
    // Each key must spell the view model's real package and class name exactly. A misspelled key
    // leaves that class with no entry under its real name while its provider field still exists. A
    // key typed twice makes the later put replace the earlier provider.
    map.put("com.torlavel.social.viewmodel.profile.AccountSettingViewModel", accountSettingViewModelProvider);
    map.put("com.torlavel.social.viewmodel.skill.AddSkillViewModel", addSkillViewModelProvider);
    map.put("com.torlavel.social.viewmodel.chat.ChatSettingViewModel", chatSettingViewModelProvider);
    map.put("com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel", conversationBoxViewModelProvider);
    map.put("com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel",
        conversationDetailViewModelProvider);
    map.put("com.torlavel.social.viewmodel.conversation.ConversationImageRecallViewModel",
        conversationImageRecallViewModelProvider);
    map.put("com.torlavel.social.viewmodel.message.ConversationSearchViewModel", conversationSearchViewModelProvider);
    map.put("com.torlavel.social.ui.screens.conversation.ConversationShareViewModel",
        conversationShareViewModelProvider);
    map.put("com.torlavel.social.viewmodel.discover.DiscoverViewModel", discoverViewModelProvider);
    map.put("com.torlavel.lucky.mvi.vm.DrawCardViewModel", drawCardViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.EditProfileViewModel", editProfileViewModelProvider);
    map.put("com.android.basiclib.base.vm.EmptyViewModel", emptyViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.FeedbackViewModel", feedbackViewModelProvider);
    map.put("com.torlavel.social.ui.screens.h5.H5ContainerViewModel", h5ContainerViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.IdentityCardViewModel", identityCardViewModelProvider);
    map.put("com.torlavel.social.ui.screens.imagedetail.ImageSaveViewModel", imageSaveViewModelProvider);
    map.put("com.torlavel.social.viewmodel.interaction.InteractionViewModel", interactionViewModelProvider);
    map.put("com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel",
        legacyConversationReadonlyViewModelProvider);
    map.put("com.torlavel.social.viewmodel.auth.LoginViewModel", loginViewModelProvider);
    // This entry and the next both end in LuckyViewModel but differ in package. They map to
    // providers 19 and 20, which build two unrelated classes with different constructor arguments.
    map.put("com.torlavel.lucky.mvi.vm.LuckyViewModel", luckyViewModelProvider);
    map.put("com.torlavel.social.viewmodel.lucky.LuckyViewModel", luckyViewModelProvider2);
    map.put("com.torlavel.social.viewmodel.message.MessageViewModel", messageViewModelProvider);
    map.put("com.torlavel.social.viewmodel.interaction.MomentDetailViewModel", momentDetailViewModelProvider);
    map.put("com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel", momentMentionPickerViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.MyProfileViewModel", myProfileViewModelProvider);
    map.put("com.torlavel.social.viewmodel.onboarding.OnboardingViewModel", onboardingViewModelProvider);
    map.put("com.torlavel.social.viewmodel.osdetail.OsDetailViewModel", osDetailViewModelProvider);
    map.put("com.torlavel.social.ui.screens.message.scanner.QrScanViewModel", qrScanViewModelProvider);
    map.put("com.torlavel.social.viewmodel.RecommendDemandViewModel", recommendDemandViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.ReferralViewModel", referralViewModelProvider);
    map.put("com.torlavel.social.viewmodel.search.SearchTaraViewModel", searchTaraViewModelProvider);
    map.put("com.torlavel.social.viewmodel.skill.SkillDetailViewModel", skillDetailViewModelProvider);
    map.put("com.torlavel.social.SocialMainViewModel", socialMainViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.SocialSettingsViewModel", socialSettingsViewModelProvider);
    map.put("com.torlavel.social.viewmodel.onboarding.SplashViewModel", splashViewModelProvider);
    map.put("com.torlavel.social.viewmodel.system.SystemNotificationViewModel", systemNotificationViewModelProvider);
    map.put("com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel", taraNetMomentFeedViewModelProvider);
    map.put("com.torlavel.social.viewmodel.taranet.TaraNetViewModel", taraNetViewModelProvider);
    map.put("com.torlavel.social.viewmodel.onboarding.TaraStartViewModel", taraStartViewModelProvider);
    map.put("com.torlavel.social.viewmodel.task.TaskViewModel", taskViewModelProvider);
    map.put("com.torlavel.social.viewmodel.teenmode.TeenModeViewModel", teenModeViewModelProvider);
    map.put("com.torlavel.social.viewmodel.status.UpdateStatusViewModel", updateStatusViewModelProvider);
    map.put("com.torlavel.social.viewmodel.profile.UserProfileViewModel", userProfileViewModelProvider);
    map.put("com.torlavel.social.viewmodel.feedback.UserReportOptionViewModel", userReportOptionViewModelProvider);
    map.put("com.torlavel.social.viewmodel.feedback.UserReportSubmitViewModel", userReportSubmitViewModelProvider);
    // Wraps the filled map read-only and then in Dagger's LazyClassKeyMap, so the result can be
    // read with Class keys while the stored keys stay name strings. Collections.emptyMap() is
    // returned only when the map holds nothing.
    return map.isEmpty() ? Collections.emptyMap() : LazyClassKeyMap.of(Collections.unmodifiableMap(map));
  }

  @Override
  public final Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    // Returns an empty, immutable map on each call. No class has an assisted entry, so every view
    // model this factory knows comes from the provider map above.
    return Collections.<Class<?>, Object>emptyMap();
  }

  // Builds the view model registered under the given id on each call.
  public static final class SwitchingProvider<T> implements Supplier<T>, Provider<T> {
    /**
     * The component every case reads its dependencies from. It is the same object the factory
     * stores, so a case may use this field or viewModelFactory.appComponent and get the same
     * results.
     */
    public final AppComponent appComponent;

    /**
     * Back-reference used for two things: the shared SavedStateHandle and the static use-case
     * builders.
     */
    public final HiltViewModelFactory2 viewModelFactory;

    /**
     * Selects the case in get(). Only 0 to 44 have cases.
     */
    public final int id;

    /**
     * Only stores its arguments. No dependency is fetched and no view model is built until get()
     * runs.
     */
    public SwitchingProvider(AppComponent appComponent, HiltViewModelFactory2 viewModelFactory, int id) {
      this.appComponent = appComponent;
      this.viewModelFactory = viewModelFactory;
      this.id = id;
    }

    /**
     * Nothing in this method keeps the result, so each call runs the constructor anew and fetches
     * every dependency again from its provider. The (T) casts are unchecked. A provider built with
     * the wrong id only shows up as a ClassCastException where the caller uses the result as its
     * expected type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      switch (id) {
        // Simplest shape: one dependency fetched from its provider at the moment of construction.
        // The view model gets whatever instance that provider returns now.
        case 0: // com.torlavel.social.viewmodel.profile.AccountSettingViewModel 
        return (T) new AccountSettingViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get());

        // The context comes straight from the component's context module rather than from a
        // provider's get(), so it is checked for null before use. A null context makes
        // checkNotNullFromProvides throw here, before AddSkillViewModel is constructed. Cases 4,
        // 8, 13, 14 and 33 repeat this check.
        case 1: { // com.torlavel.social.viewmodel.skill.AddSkillViewModel 
          SocialRepository socialRepository = AppComponent.getSocialRepositoryProvider(appComponent).get();
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          return (T) new AddSkillViewModel(socialRepository, context);
        }

        // The only inputs are the social repository and the factory's shared handle, with the
        // handle second.
        case 2: // com.torlavel.social.viewmodel.chat.ChatSettingViewModel 
        return (T) new ChatSettingViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Takes the current user id from its own provider, between the repository and the handle.
        // Case 5 builds its view model from the same three accessors in the same order.
        case 3: // com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel 
        return (T) new ConversationBoxViewModel(AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getProvideConversationCurrentUserIdProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Has the largest set of inputs: seven provider lookups into locals, then the null-checked
        // context. The DAO, the coroutine scope, the H5 access snapshot provider and the handle
        // are passed inline. The argument order must follow the ConversationDetailViewModel
        // constructor.
        case 4: { // com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel 
          ConversationRepository conversationRepository = AppComponent.getConversationRepositoryProvider(appComponent).get();
          ConversationMessageSender messageSender = AppComponent.getConversationMessageSenderProvider(appComponent).get();
          ConversationMediaUploader mediaUploader = AppComponent.getConversationMediaUploaderProvider(appComponent).get();
          ConversationAddTaraEmojiProvider addTaraEmojiProvider = AppComponent.getBindConversationAddTaraEmojiProvider(appComponent).get();
          SocialRepository socialRepository = AppComponent.getSocialRepositoryProvider(appComponent).get();
          VolcAsrManager volcAsrManager = AppComponent.getVolcAsrManagerProvider(appComponent).get();
          // The auto-connect gateway is typed as AutoConnectRepository. Case 8 fetches it from the
          // same accessor.
          AutoConnectRepository autoConnectGateway = AppComponent.getProvideAutoConnectGatewayProvider(appComponent).get();
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          // conversationDao is a direct component call rather than a provider's get(). The scope
          // accessor here is also used by case 41.
          return (T) new ConversationDetailViewModel(conversationRepository, messageSender, mediaUploader, addTaraEmojiProvider, socialRepository, volcAsrManager, autoConnectGateway, context, AppComponent.conversationDao(appComponent), AppComponent.getProvideCoroutineScopeProvider(appComponent).get(), AppComponent.getH5AccessSnapshotProvider(appComponent).get(), viewModelFactory.savedStateHandle);
        }

        case 5: // com.torlavel.social.viewmodel.conversation.ConversationImageRecallViewModel 
        return (T) new ConversationImageRecallViewModel(AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getProvideConversationCurrentUserIdProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Needs only the conversation search gateway, which case 23 also reads.
        case 6: // com.torlavel.social.viewmodel.message.ConversationSearchViewModel 
        return (T) new ConversationSearchViewModel(AppComponent.getProvideConversationSearchGatewayProvider(appComponent).get());

        // Unlike most cases, the handle is the first argument here. The share ingress and WeChat
        // share coordinators are the same accessors case 13 uses.
        case 7: // com.torlavel.social.ui.screens.conversation.ConversationShareViewModel 
        return (T) new ConversationShareViewModel(viewModelFactory.savedStateHandle, AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationShareIngressCoordinatorProvider(appComponent).get(), AppComponent.getWeChatShareCoordinatorProvider(appComponent).get());

        // Besides the repository lookups, this case calls all three static builders, so each
        // DiscoverViewModel gets three use cases made for it alone. The builders read the
        // factory's component, which is this provider's component too.
        case 8: { // com.torlavel.social.viewmodel.discover.DiscoverViewModel 
          SocialRepository socialRepository = AppComponent.getSocialRepositoryProvider(appComponent).get();
          ConversationRepository conversationRepository = AppComponent.getConversationRepositoryProvider(appComponent).get();
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          return (T) new DiscoverViewModel(socialRepository, conversationRepository, context, AppComponent.getAppEventBusProvider(appComponent).get(), HiltViewModelFactory2.createTaraDemandUseCase(viewModelFactory), HiltViewModelFactory2.createProfileAddTaraUseCase(viewModelFactory), HiltViewModelFactory2.createProfileRequestUpdateUseCase(viewModelFactory), AppComponent.getProvideAutoConnectGatewayProvider(appComponent).get(), viewModelFactory.savedStateHandle);
        }

        // Takes no dependencies and is built with its no-argument constructor, like cases 11 and
        // 19.
        case 9: // com.torlavel.lucky.mvi.vm.DrawCardViewModel 
        return (T) new DrawCardViewModel();

        case 10: // com.torlavel.social.viewmodel.profile.EditProfileViewModel 
        return (T) new EditProfileViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        case 11: // com.android.basiclib.base.vm.EmptyViewModel 
        return (T) new EmptyViewModel();

        case 12: // com.torlavel.social.viewmodel.profile.FeedbackViewModel 
        return (T) new FeedbackViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get());

        // Copies the handle into a local first, then fetches the H5 launch registry, access
        // snapshot provider, bridge context provider and credential refresh coordinator in
        // constructor order.
        case 13: { // com.torlavel.social.ui.screens.h5.H5ContainerViewModel 
          SavedStateHandle savedStateHandle = viewModelFactory.savedStateHandle;
          H5LaunchRegistry launchRegistry = AppComponent.getH5LaunchRegistryProvider(appComponent).get();
          H5AccessSnapshotProvider accessSnapshotProvider = AppComponent.getH5AccessSnapshotProvider(appComponent).get();
          H5BridgeContextProvider bridgeContextProvider = AppComponent.getH5BridgeContextProvider(appComponent).get();
          H5CredentialRefreshCoordinator credentialRefreshCoordinator = AppComponent.getH5CredentialRefreshCoordinatorProvider(appComponent).get();
          // The route authority is built fresh for each view model from the social and
          // conversation repositories. The conversation repository is then fetched again on the
          // next line, and the social repository again as the last argument. Whether these lookups
          // return one shared instance depends on those providers.
          AndroidH5NativeRouteAuthority routeAuthority = new AndroidH5NativeRouteAuthority(AppComponent.getSocialRepositoryProvider(viewModelFactory.appComponent).get(), AppComponent.getConversationRepositoryProvider(viewModelFactory.appComponent).get());
          ConversationRepository conversationRepository = AppComponent.getConversationRepositoryProvider(appComponent).get();
          ConversationShareIngressCoordinator shareIngressCoordinator = AppComponent.getConversationShareIngressCoordinatorProvider(appComponent).get();
          WeChatShareCoordinator weChatShareCoordinator = AppComponent.getWeChatShareCoordinatorProvider(appComponent).get();
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          return (T) new H5ContainerViewModel(savedStateHandle, launchRegistry, accessSnapshotProvider, bridgeContextProvider, credentialRefreshCoordinator, routeAuthority, conversationRepository, shareIngressCoordinator, weChatShareCoordinator, context, AppComponent.getSocialRepositoryProvider(appComponent).get());
        }

        // The context comes first in this constructor and is checked for null before the social
        // repository, own-user QR repository and image save coordinator are fetched. Case 15 reads
        // the same coordinator accessor.
        case 14: { // com.torlavel.social.viewmodel.profile.IdentityCardViewModel 
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          return (T) new IdentityCardViewModel(context, AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getProvideOwnUserQrRepositoryProvider(appComponent).get(), AppComponent.getImageSaveCoordinatorProvider(appComponent).get());
        }

        case 15: // com.torlavel.social.ui.screens.imagedetail.ImageSaveViewModel 
        return (T) new ImageSaveViewModel(AppComponent.getImageSaveCoordinatorProvider(appComponent).get());

        // Takes the social, conversation and notification detail repositories plus the handle.
        // Case 35 has the same four-input shape.
        case 16: // com.torlavel.social.viewmodel.interaction.InteractionViewModel 
        return (T) new InteractionViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getNotificationDetailRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // The loader comes from a direct component call rather than a provider's get().
        case 17: // com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel 
        return (T) new LegacyConversationReadonlyViewModel(AppComponent.socialLegacyConversationReadonlyLoader(appComponent));

        // Takes the handle third and the startup admission coordinator last. Cases 25 and 34 use
        // the same coordinator accessor.
        case 18: // com.torlavel.social.viewmodel.auth.LoginViewModel 
        return (T) new LoginViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getAppEventBusProvider(appComponent).get(), viewModelFactory.savedStateHandle, AppComponent.getStartupAdmissionCoordinatorProvider(appComponent).get());

        case 19: // com.torlavel.lucky.mvi.vm.LuckyViewModel 
        // This is the com.torlavel.lucky.mvi.vm class, and it takes no arguments. It is different from
        // case 20.
        return (T) new LuckyViewModel();

        case 20: // com.torlavel.social.viewmodel.lucky.LuckyViewModel 
        // This is the com.torlavel.social.viewmodel.lucky class, and it needs the conversation
        // repository and the shared handle.
        return (T) new com.torlavel.social.viewmodel.lucky.LuckyViewModel(AppComponent.getConversationRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Takes seven arguments with the handle last. The avatar prewarmer, event bus and OS
        // status manager accessors are shared with case 32.
        case 21: // com.torlavel.social.viewmodel.message.MessageViewModel 
        return (T) new MessageViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getConversationHomeAvatarPrewarmerProvider(appComponent).get(), AppComponent.getAppEventBusProvider(appComponent).get(), AppComponent.getOsStatusManagerProvider(appComponent).get(), AppComponent.getBadgeCoordinatorProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Creates a new ConversationUserProfileChatRouteResolver from the current user id and the
        // session id resolver, both read via the factory's component. Case 42 builds an identical
        // resolver the same way. The own-moment action use case comes from the provider case 24
        // also uses.
        case 22: // com.torlavel.social.viewmodel.interaction.MomentDetailViewModel 
        return (T) new MomentDetailViewModel(AppComponent.getProvideAppDatabaseProvider(appComponent).get(), AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getOwnMomentActionUseCaseProvider(appComponent).get(), new ConversationUserProfileChatRouteResolver(AppComponent.getProvideConversationCurrentUserIdProvider(viewModelFactory.appComponent).get(), AppComponent.getProvideMainTaraSessionIdResolverProvider(viewModelFactory.appComponent).get()), viewModelFactory.savedStateHandle);

        // The peer snapshot source comes from a direct component call, while the search gateway
        // comes from a provider.
        case 23: // com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel 
        return (T) new MomentMentionPickerViewModel(AppComponent.getProvideConversationSearchGatewayProvider(appComponent).get(), AppComponent.repositoryFourPersonConversationPeerSnapshotSource(appComponent));

        // Gets a new TaraDemandUserCase from the static builder; the other use case comes from its
        // provider. The handle is last.
        case 24: // com.torlavel.social.viewmodel.profile.MyProfileViewModel 
        return (T) new MyProfileViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), HiltViewModelFactory2.createTaraDemandUseCase(viewModelFactory), AppComponent.getOwnMomentActionUseCaseProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Built without the shared handle. Its three inputs are two repositories and the startup
        // admission coordinator.
        case 25: // com.torlavel.social.viewmodel.onboarding.OnboardingViewModel 
        return (T) new OnboardingViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getStartupAdmissionCoordinatorProvider(appComponent).get());

        // Pairs the social repository with the OS status manager, which cases 21 and 32 also read.
        case 26: // com.torlavel.social.viewmodel.osdetail.OsDetailViewModel 
        return (T) new OsDetailViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getOsStatusManagerProvider(appComponent).get());

        // Needs only the user QR gateway and the user profile entry store, and no repository.
        case 27: // com.torlavel.social.ui.screens.message.scanner.QrScanViewModel 
        return (T) new QrScanViewModel(AppComponent.getProvideUserQrGatewayProvider(appComponent).get(), AppComponent.getProvideUserProfileEntryStoreProvider(appComponent).get());

        case 28: // com.torlavel.social.viewmodel.RecommendDemandViewModel 
        return (T) new RecommendDemandViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get());

        // Reads the same getSelviToStoreProvider accessor as case 32, plus the handle.
        case 29: // com.torlavel.social.viewmodel.profile.ReferralViewModel 
        return (T) new ReferralViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getSelviToStoreProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Uses a search data source and a statistic tracker rather than the social repository
        // itself.
        case 30: // com.torlavel.social.viewmodel.search.SearchTaraViewModel 
        return (T) new SearchTaraViewModel(AppComponent.getSocialRepositorySearchTaraDataSourceProvider(appComponent).get(), AppComponent.getDefaultSearchTaraStatisticTrackerProvider(appComponent).get());

        case 31: // com.torlavel.social.viewmodel.skill.SkillDetailViewModel 
        return (T) new SkillDetailViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Takes the handle first, then ten provider lookups. It shares the lifecycle observer with
        // case 37, the H5 launch registry with case 13 and the TaraNet tab badge store with case
        // 36.
        case 32: // com.torlavel.social.SocialMainViewModel 
        return (T) new SocialMainViewModel(viewModelFactory.savedStateHandle, AppComponent.getAppLifecycleObserverProvider(appComponent).get(), AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getConversationHomeAvatarPrewarmerProvider(appComponent).get(), AppComponent.getAppEventBusProvider(appComponent).get(), AppComponent.getSelviToStoreProvider(appComponent).get(), AppComponent.getTaraNetTabBadgeStoreProvider(appComponent).get(), AppComponent.getH5LaunchRegistryProvider(appComponent).get(), AppComponent.getSocialAccountCleanupBarrierProvider(appComponent).get(), AppComponent.getOsStatusManagerProvider(appComponent).get());

        // The context is checked for null before it is passed last, after the two repositories.
        case 33: { // com.torlavel.social.viewmodel.profile.SocialSettingsViewModel 
          SocialRepository socialRepository = AppComponent.getSocialRepositoryProvider(appComponent).get();
          ConversationRepository conversationRepository = AppComponent.getConversationRepositoryProvider(appComponent).get();
          Context context = appComponent.contextModule.context;
          Preconditions.checkNotNullFromProvides(context);
          return (T) new SocialSettingsViewModel(socialRepository, conversationRepository, context);
        }

        // Takes no repository at all, only the startup admission coordinator and the splash
        // playback store.
        case 34: // com.torlavel.social.viewmodel.onboarding.SplashViewModel 
        return (T) new SplashViewModel(AppComponent.getStartupAdmissionCoordinatorProvider(appComponent).get(), AppComponent.getSplashPlaybackStoreProvider(appComponent).get());

        case 35: // com.torlavel.social.viewmodel.system.SystemNotificationViewModel 
        return (T) new SystemNotificationViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getNotificationDetailRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Builds a new ConversationTaraNetMomentFeedSearchRouteResolver around the session id
        // resolver for each view model. The handle is last.
        case 36: // com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel 
        return (T) new TaraNetMomentFeedViewModel(AppComponent.getMomentFeedRepositoryProvider(appComponent).get(), new ConversationTaraNetMomentFeedSearchRouteResolver(AppComponent.getProvideMainTaraSessionIdResolverProvider(viewModelFactory.appComponent).get()), AppComponent.getTaraNetTabBadgeStoreProvider(appComponent).get(), AppComponent.getSocialTaraNetMomentFeedInteractionGatewayProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Built without the handle. Its six inputs include the message sender, also used by the
        // static builders, and the session id resolver read by cases 22, 36 and 42.
        case 37: // com.torlavel.social.viewmodel.taranet.TaraNetViewModel 
        return (T) new TaraNetViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getConversationRepositoryProvider(appComponent).get(), AppComponent.getProvideMainTaraSessionIdResolverProvider(appComponent).get(), AppComponent.getConversationMessageSenderProvider(appComponent).get(), AppComponent.getAppEventBusProvider(appComponent).get(), AppComponent.getAppLifecycleObserverProvider(appComponent).get());

        case 38: // com.torlavel.social.viewmodel.onboarding.TaraStartViewModel 
        return (T) new TaraStartViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get());

        case 39: // com.torlavel.social.viewmodel.task.TaskViewModel 
        // Only the social repository and the handle, in that order. Cases 31, 43 and 44 share this
        // shape.
        return (T) new TaskViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        case 40: // com.torlavel.social.viewmodel.teenmode.TeenModeViewModel 
        return (T) new TeenModeViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get());

        case 41: // com.torlavel.social.viewmodel.status.UpdateStatusViewModel 
        // Takes the handle third, then the moment posting pipeline, and the coroutine scope last
        // from the accessor case 4 uses.
        return (T) new UpdateStatusViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), AppComponent.getNotificationDetailRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle, AppComponent.getMomentPostingPipelineProvider(appComponent).get(), AppComponent.getProvideCoroutineScopeProvider(appComponent).get());

        case 42: // com.torlavel.social.viewmodel.profile.UserProfileViewModel 
        // Combines all three static use-case builders with a fresh route resolver built as in case
        // 22. Each UserProfileViewModel therefore gets its own use cases and resolver, and the
        // handle goes last.
        return (T) new UserProfileViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), HiltViewModelFactory2.createTaraDemandUseCase(viewModelFactory), HiltViewModelFactory2.createProfileAddTaraUseCase(viewModelFactory), HiltViewModelFactory2.createProfileRequestUpdateUseCase(viewModelFactory), new ConversationUserProfileChatRouteResolver(AppComponent.getProvideConversationCurrentUserIdProvider(viewModelFactory.appComponent).get(), AppComponent.getProvideMainTaraSessionIdResolverProvider(viewModelFactory.appComponent).get()), viewModelFactory.savedStateHandle);

        case 43: // com.torlavel.social.viewmodel.feedback.UserReportOptionViewModel 
        return (T) new UserReportOptionViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        case 44: // com.torlavel.social.viewmodel.feedback.UserReportSubmitViewModel 
        return (T) new UserReportSubmitViewModel(AppComponent.getSocialRepositoryProvider(appComponent).get(), viewModelFactory.savedStateHandle);

        // Any id without a case throws an AssertionError carrying that id. For example, a provider
        // made with id 45 fails here the first time get() is called.
        default: throw new AssertionError(id);
      }
    }
  }
}
