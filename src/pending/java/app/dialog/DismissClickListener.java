/*
 * Click listener that dismisses the held ActivityPage on every click, whichever view was clicked.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final ActivityPage dialog;

    public DismissClickListener(ActivityPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
