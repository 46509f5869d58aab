/*
 * Fragment-level component that reuses its activity component for view-model factories and fills
 * fragment fields. The constructor keeps only the activity component and drops the app and
 * retained components it is given, so app-wide objects are reached through
 * dependency.singletonComponent. Three of the inject methods do nothing; only injectChatFragment
 * sets fields.
 */
package com.syrara.tara;

public final class DependencyHolder implements dagger.hilt.android.components.FragmentComponent,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
    com.torlavel.lucky.ui.ComponentManagerProvider,
    com.torlavel.lucky.ui.ShuffleCardsMembersInjector,
    com.torlavel.auth.ui.NormalLoginFragmentComponent,
    com.torlavel.chat.ui.ChatFragmentInjector,
    dagger.hilt.internal.GeneratedComponent {
  /**
   * Final and set once in the constructor; every method here reads through it.
   */
  public final ActivityComponentImpl dependency;

  public DependencyHolder(AppComponent appComponent, ActivityRetainedComponentImpl moduleComponent,
      ActivityComponentImpl routerTest) {
    dependency = routerTest;
  }

  /**
   * Fragments build their view models with their activity's factory.
   */
  @Override
  public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return dependency.getHiltInternalFactoryFactory();
  }

  /**
   * Empty: DrawCardGeneralFragment has no injected fields.
   */
  @Override
  public void componentManager() {
  }

  /**
   * Empty: DrawCardLuckFragment has no injected fields.
   */
  @Override
  public void injectMembers() {
  }

  /**
   * Empty: NormalLoginFragment has no injected fields.
   */
  @Override
  public void injectNormalLoginFragment(com.torlavel.auth.ui.NormalLoginFragment normalLoginFragment) {
  }

  @Override
  public void injectChatFragment(com.torlavel.chat.ui.ChatFragment chatFragment) {
    // The fields are assigned directly from another package, so ChatFragment must keep them public
    // and non-final.
    AppComponent component = dependency.singletonComponent;
    chatFragment.tarotGuideManager = AppComponent.getTarotGuideManagerProvider(component).get();
    chatFragment.trackRepository = AppComponent.getTrackRepositoryProvider(component).get();
  }
}
