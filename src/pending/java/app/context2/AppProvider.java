/*
 * Source of the application Context and the picture selector engine object.
 */
package app.context2;

import android.content.Context;

import picture.ConversationDisplay;

public interface AppProvider {
    Context getAppContext();

    ConversationDisplay getPictureSelectorEngine();
}
