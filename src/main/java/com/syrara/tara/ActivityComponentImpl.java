/*
 * Serves as the per-activity dependency component. It keeps the app-wide component and the
 * retained component it was created under, and hands both to every builder it makes. The activity
 * inject methods copy instances out of the app-wide component into public fields of each activity,
 * mostly by calling get() on its providers; several of these methods assign nothing. For view
 * models, it pairs a freshly built key map of class names with a new saved-state builder. Fragment
 * builders also receive this component itself, so the chain of app, retained, activity and
 * fragment is carried by reference.
 */
package com.syrara.tara;

import collect.KeyListBuilder;
import dagger.internal.LazyClassKeyMap;
import com.android.basiclib.base.vm.EmptyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syrara.tara.ui.DebugActivity;
import com.syrara.tara.ui.MainActivity;
import com.syrara.tara.wxapi.WXEntryActivity;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ActivityComponentImpl extends ComponentBase {

  /**
   * App-wide component. Every field injected below is read from it through static AppComponent
   * accessors.
   */
  public final AppComponent singletonComponent;
  /**
   * Retained component this activity component sits under. It is passed unchanged to each
   * view-model and fragment builder.
   */
  public final ActivityRetainedComponentImpl activityComponent;
  /**
   * Same object as this, held as a field so fragmentComponentBuilder can pass this component as
   * the fragment's parent.
   */
  public final ActivityComponentImpl selfRef = this;

  public ActivityComponentImpl(AppComponent singletonComponent,
      ActivityRetainedComponentImpl activityComponent) {
    this.singletonComponent = singletonComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Each call rebuilds the key map through getViewModelKeys and creates a new builder, so
    // nothing is cached between calls. The keys reach the factory together with the builder it
    // uses for view-model components.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
        getViewModelKeys(),
        new SavedStateComponentBuilder(singletonComponent, activityComponent));
  }

  @Override
  public void ensureInjected() {
  }

  @Override
  public ViewModelComponentBuilder getViewModelComponentBuilder() {
    // Returns a new builder on every call; separate builders share only the two parent components.
    return new SavedStateComponentBuilder(singletonComponent, activityComponent);
  }

  /**
   * Empty: ShuffleCardsActivity has no injected fields.
   */
  @Override
  public void inject() {
  }

  @Override
  public void inject(DebugActivity debugActivity) {
    // Local alias so each accessor below reads the same app-wide component. Each provider-backed
    // field takes exactly one get() per injection.
    AppComponent component = singletonComponent;
    debugActivity.appFrameworkConfigManager = AppComponent.getAppConfigProvider(component).get();
    debugActivity.conversationNoticeDispatcher = AppComponent.getConversationNoticeDispatcherProvider(component).get();
    debugActivity.socialRepository = AppComponent.getSocialRepositoryProvider(component).get();
    debugActivity.ownUserQrCache = AppComponent.getProvideOwnUserQrCacheProvider(component).get();
    // The three DAO fields come from direct accessors rather than through providers.
    debugActivity.conversationDao = AppComponent.conversationDao(component);
    debugActivity.conversationHistoryCoverageDao = AppComponent.conversationHistoryCoverageDao(component);
    debugActivity.userDao = AppComponent.userDao(component);
    debugActivity.taraNetTabBadgeStore = AppComponent.getTaraNetTabBadgeStoreProvider(component).get();
  }

  @Override
  public void inject(MainActivity mainActivity) {
    AppComponent component = singletonComponent;
    // Only these two fields are set; in this method MainActivity receives nothing from the
    // retained component.
    mainActivity.trackRepository = AppComponent.getTrackRepositoryProvider(component).get();
    mainActivity.startupAdmissionCoordinator = AppComponent.getStartupAdmissionCoordinatorProvider(component).get();
  }

  @Override
  public void injectWXEntryActivity(WXEntryActivity wXEntryActivity) {
    // Single field, taken from the app-wide component's provider.
    wXEntryActivity.weChatShareAdapter = AppComponent.getOpenSdkWeChatShareAdapterProvider(singletonComponent).get();
  }

  @Override
  public void injectAuthLoginActivity(com.torlavel.auth.ui.AuthLoginActivity authLoginActivity) {
    authLoginActivity.aliLoginManager = AppComponent.getAliLoginManagerProvider(singletonComponent).get();
  }

  /**
   * Empty: the legacy module activities below have no injected fields.
   */
  @Override
  public void injectAboutTaraActivity(com.torlavel.auth.ui.AboutTaraActivity aboutTaraActivity) {
  }

  @Override
  public void injectChatActivity(com.torlavel.chat.ui.ChatActivity chatActivity) {
  }

  @Override
  public void injectOsDetailActivity(com.torlavel.chat.ui.OsDetailActivity osDetailActivity) {
  }

  /**
   * Builds a map whose keys are fully qualified view-model class names, each mapped to TRUE, so
   * only membership carries meaning. Two entries end in LuckyViewModel but sit in different
   * packages, so they are distinct keys.
   */
  @Override
  public Map<Class<?>, Boolean> getViewModelKeys() {
    // Order of the adds does not matter, since the list ends up in a hash map.
    KeyListBuilder<String> builder = new KeyListBuilder<>();
    builder.add("com.torlavel.social.viewmodel.profile.AccountSettingViewModel");
    builder.add("com.torlavel.social.viewmodel.skill.AddSkillViewModel");
    builder.add("com.torlavel.social.viewmodel.chat.ChatSettingViewModel");
    builder.add("com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel");
    builder.add("com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel");
    builder.add("com.torlavel.social.viewmodel.conversation.ConversationImageRecallViewModel");
    builder.add("com.torlavel.social.viewmodel.message.ConversationSearchViewModel");
    builder.add("com.torlavel.social.ui.screens.conversation.ConversationShareViewModel");
    builder.add("com.torlavel.social.viewmodel.discover.DiscoverViewModel");
    builder.add("com.torlavel.lucky.mvi.vm.DrawCardViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.EditProfileViewModel");
    // The one key not written as a literal: it comes from the provide() call and joins the list
    // like the others.
    builder.add(EmptyViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    builder.add("com.torlavel.social.viewmodel.profile.FeedbackViewModel");
    builder.add("com.torlavel.social.ui.screens.h5.H5ContainerViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.IdentityCardViewModel");
    builder.add("com.torlavel.social.ui.screens.imagedetail.ImageSaveViewModel");
    builder.add("com.torlavel.social.viewmodel.interaction.InteractionViewModel");
    builder.add("com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel");
    builder.add("com.torlavel.social.viewmodel.auth.LoginViewModel");
    builder.add("com.torlavel.lucky.mvi.vm.LuckyViewModel");
    builder.add("com.torlavel.social.viewmodel.lucky.LuckyViewModel");
    builder.add("com.torlavel.social.viewmodel.message.MessageViewModel");
    builder.add("com.torlavel.social.viewmodel.interaction.MomentDetailViewModel");
    builder.add("com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.MyProfileViewModel");
    builder.add("com.torlavel.social.viewmodel.onboarding.OnboardingViewModel");
    builder.add("com.torlavel.social.viewmodel.osdetail.OsDetailViewModel");
    builder.add("com.torlavel.social.ui.screens.message.scanner.QrScanViewModel");
    builder.add("com.torlavel.social.viewmodel.RecommendDemandViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.ReferralViewModel");
    builder.add("com.torlavel.social.viewmodel.search.SearchTaraViewModel");
    builder.add("com.torlavel.social.viewmodel.skill.SkillDetailViewModel");
    builder.add("com.torlavel.social.SocialMainViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.SocialSettingsViewModel");
    builder.add("com.torlavel.social.viewmodel.onboarding.SplashViewModel");
    builder.add("com.torlavel.social.viewmodel.system.SystemNotificationViewModel");
    builder.add("com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel");
    builder.add("com.torlavel.social.viewmodel.taranet.TaraNetViewModel");
    builder.add("com.torlavel.social.viewmodel.onboarding.TaraStartViewModel");
    builder.add("com.torlavel.social.viewmodel.task.TaskViewModel");
    builder.add("com.torlavel.social.viewmodel.teenmode.TeenModeViewModel");
    builder.add("com.torlavel.social.viewmodel.status.UpdateStatusViewModel");
    builder.add("com.torlavel.social.viewmodel.profile.UserProfileViewModel");
    builder.add("com.torlavel.social.viewmodel.feedback.UserReportOptionViewModel");
    builder.add("com.torlavel.social.viewmodel.feedback.UserReportSubmitViewModel");
    // builder.items is read directly as the collected list, in add order.
    ArrayList<String> list = builder.items;
    // Class-keyed view of the collected names; a class is loaded only when it is looked up
    Map<String, Boolean> keys = new HashMap<>();
    for (String key : list) {
      // put overwrites on a repeated name, so the 45 adds above yield at most 45 keys.
      keys.put(key, Boolean.TRUE);
    }
    // The string map is wrapped with unmodifiableMap before LazyClassKeyMap gets it, so its
    // contents are fixed once this method returns.
    return LazyClassKeyMap.of(Collections.unmodifiableMap(keys));
  }

  @Override
  public DependencyHolderComponentBuilder fragmentComponentBuilder() {
    // Passes all three ancestors, the last being this activity component through selfRef.
    return new DependencyHolderComponentBuilder(singletonComponent, activityComponent, selfRef);
  }
}
