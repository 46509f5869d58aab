package com.syrara.tara;

public final class DependencyHolder {
  public final ActivityComponentImpl dependency;

  /**
   * Only the activity component is kept. The other two arguments are accepted and then dropped.
   */
  public DependencyHolder(AppComponent appComponent, ActivityRetainedComponentImpl moduleComponent,
      ActivityComponentImpl routerTest) {
    dependency = routerTest;
  }
}
