package com.syrara.tara;

/**
 * Abstract base of the activity component: joins the view-model key and builder entry point, the
 * fragment builder entry point, the view-model factory entry point and the activity injectors in one
 * type.
 */
public abstract class ComponentBase implements
    dagger.hilt.android.components.ActivityComponent,
    dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
    dagger.hilt.internal.GeneratedComponent,
    com.syrara.tara.ui.MainActivityInjector,
    com.syrara.tara.ui.DebugActivityInjector,
    com.syrara.tara.wxapi.WXEntryActivityInjector,
    com.torlavel.lucky.ui.ActivityInjectable,
    com.torlavel.lucky.ui.ShuffleCardsComponent,
    com.torlavel.auth.ui.AuthLoginActivityInjector,
    com.torlavel.auth.ui.AboutTaraActivityInjector,
    com.torlavel.chat.ui.ChatActivityInjector,
    com.torlavel.chat.ui.OsDetailActivityInjector {
  /**
   * Redeclared abstract here so that each subclass has to supply the view-model factory itself.
   */
  @Override
  public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();
}
