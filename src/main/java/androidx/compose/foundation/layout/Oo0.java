/*
 * Calls setSystemBarsAppearance with appearance 0 and mask 8, which clears exactly the bits in
 * that mask.
 */
package androidx.compose.foundation.layout;

import android.view.WindowInsetsController;

public final class Oo0 {

    public static void I1I(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 8);
    }
}
