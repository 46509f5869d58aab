/*
 * Handles a pick in the environment dialog. It switches DebugActivity to the chosen base URL,
 * calls updateCurrentEnvironment, shows a toast with the environment's name, then dismisses the
 * dialog.
 */
package com.syrara.tara.ui;

import android.content.DialogInterface;
import android.widget.Toast;

public final class EnvironmentSwitchListener implements DialogInterface.OnClickListener {

    public final DebugActivity activity;
    public final DebugActivity context;

    public EnvironmentSwitchListener(DebugActivity activity, DebugActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The value of which indexes both arrays, so apiBaseUrls and environmentNames must be
        // parallel and hold more than which entries. For example, which = 1 takes entry 1 of each
        // array.
        String baseUrl = activity.apiBaseUrls[which];
        String environmentName = activity.environmentNames[which];
        activity.switchEnvironment(baseUrl);
        activity.updateCurrentEnvironment();
        Toast.makeText(context, "已切换到：" + environmentName, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

}
