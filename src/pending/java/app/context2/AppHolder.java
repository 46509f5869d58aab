/*
 * Lazily created process-wide holder that forwards AppProvider calls to whatever provider setApp
 * installed. Until a provider is set, both getters return null instead of throwing.
 */
package app.context2;

import android.content.Context;

import picture.ConversationDisplay;

public final class AppHolder implements AppProvider {

    public static AppHolder instance;
    public AppProvider app;

    public static AppHolder getInstance() {
        if (instance == null) {
            // Rechecking under the lock keeps two racing first callers from each creating an
            // instance.
            synchronized (AppHolder.class) {
                if (instance == null)
                    instance = new AppHolder();
            }
        }
        return instance;
    }

    public AppProvider getApp() {
        return app;
    }

    public void setApp(AppProvider app) {
        this.app = app;
    }

    @Override
    public Context getAppContext() {
        if (app != null)
            return app.getAppContext();
        else return null;
    }

    @Override
    public ConversationDisplay getPictureSelectorEngine() {
        if (app != null)
            return app.getPictureSelectorEngine();
        else return null;
    }
}
