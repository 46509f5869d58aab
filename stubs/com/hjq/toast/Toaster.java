// Stand-in for the Toaster library (com.hjq.toast.Toaster): shows a toast with the set style and
// gravity, from any thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BlackToastStyle;
import com.hjq.toast.style.IToastStyle;

public final class Toaster {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application application;
    private static IToastStyle style = new BlackToastStyle();
    private static int gravity = Gravity.CENTER;
    private static int xOffset;
    private static int yOffset;
    private static Toast current;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setStyle(IToastStyle toastStyle) {
        style = toastStyle;
    }

    public static void setGravity(int toastGravity, int x, int y) {
        gravity = toastGravity;
        xOffset = x;
        yOffset = y;
    }

    public static void show(int resId) {
        if (application == null) {
            return;
        }
        show(application.getText(resId));
    }

    public static void show(CharSequence text) {
        // Before init, this stub returns without showing anything, unlike Toaster, which throws an
        // IllegalStateException when it was never initialised; both skip empty text.
        if (application == null || TextUtils.isEmpty(text)) {
            return;
        }
        final IToastStyle toastStyle = style;
        final int toastGravity = gravity;
        final int x = xOffset;
        final int y = yOffset;
        HANDLER.post(() -> {
            if (current != null) {
                current.cancel();
            }
            TextView view = toastStyle.createView(application);
            view.setText(text);
            Toast toast = new Toast(application);
            toast.setView(view);
            toast.setGravity(toastGravity, x, y);
            // Long texts stay up longer, as in the library.
            toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
            current = toast;
        });
    }
}
