package com.syrara.tara;

/**
 * Abstract base that joins the view-model container, component source and manager-owner roles in
 * one type.
 */
public abstract class ComponentBase implements
    com.torlavel.lucky.ui.ViewModelContainer,
    com.torlavel.lucky.ui.ComponentSource,
    viewmodelfactory.ViewModelLifecycle.ViewModelComponentEntryPoint,
    component.ManagerOwner {
  /**
   * Redeclared abstract here so that each subclass has to supply the view-model factory itself.
   */
  @Override
  public abstract viewmodelfactory.ViewModelLifecycle.HiltInternalFactoryFactory getHiltInternalFactoryFactory();
}
