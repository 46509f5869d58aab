/*
 * Declares the one method that fills WXEntryActivity's injected fields.
 */
package com.syrara.tara.wxapi;

/**
 * The generated component is cast to this type to inject WXEntryActivity.
 */
public interface WXEntryActivityInjector {
    void injectWXEntryActivity(WXEntryActivity wXEntryActivity);
}
