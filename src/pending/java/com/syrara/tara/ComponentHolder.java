package com.syrara.tara;

/**
 * Holds the app-wide component and nothing else.
 */
public final class ComponentHolder {
  public final AppComponent singletonComponent;

  public ComponentHolder(AppComponent singletonComponent) {
    this.singletonComponent = singletonComponent;
  }
}
