package com.syrara.tara;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

import java.util.Set;

/**
 * Abstract base that joins the retained-scope provider roles the app's retained component has to
 * satisfy.
 */
public abstract class RetainedComponentBase implements
    com.torlavel.chat.router.TaraChatStateProvider,
    com.torlavel.social.LoginResultHolder,
    com.torlavel.social.di.SocialCoreManagerProvider,
    com.syrara.tara.AppInjector,
    com.syrara.tara.router.ConfigReporter,
    entrypoint.ViewModelFactoryEntryPoints.DefaultViewModelFactoryEntryPoint,
    ActivityRetainedComponentManager.O8u3007oO8u300788,
    component.ManagerOwner {
  /**
   * Redeclared abstract so that the retained subclass has to supply this set itself.
   */
  @Override
  public abstract Set<Boolean> getDisableFragmentGetContextFix();
}
