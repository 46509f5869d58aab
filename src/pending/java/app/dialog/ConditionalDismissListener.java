/*
 * Click listener that dismisses the held ActivityPage only when AppGate.isMinM() returns true;
 * otherwise the click does nothing.
 */
package app.dialog;

import android.view.View;

import util.AppGate;

/**
 * 条件性关闭监听器
 */
public final class ConditionalDismissListener implements View.OnClickListener {

    public final ActivityPage dialog;

    public ConditionalDismissListener(ActivityPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (AppGate.isMinM()) {
            dialog.dismiss();
        }
    }
}
