/*
 * One call fills in the injected members of the given OsDetailActivity instance.
 */
package com.torlavel.chat.ui;

/**
 * The generated activity component is cast to this type to inject OsDetailActivity.
 */
public interface OsDetailActivityInjector {
  void injectOsDetailActivity(OsDetailActivity osDetailActivity);
}
