/*
 * Joins the retained component's entry-point and provider interfaces in one abstract type. Its
 * only own declaration restates getDisableFragmentGetContextFix as abstract, returning a set of
 * Boolean flags.
 */
package com.syrara.tara;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

import java.util.Set;

public abstract class RetainedComponentBase implements
    com.torlavel.chat.router.TarotGuideManagerProvider,
    com.torlavel.social.SocialLoginResultHolder,
    com.torlavel.social.di.ManagerProvider,
    com.syrara.tara.AppInjector,
    com.syrara.tara.router.AppFrameworkConfigProvider,
    dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    dagger.hilt.internal.GeneratedComponent {
  @Override
  public abstract Set<Boolean> getDisableFragmentGetContextFix();
}
