/*
 * When an animation ends, calls iI丨LLL1() on the MagicalView given at construction.
 */
package preview.magical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.luck.picture.lib.magical.MagicalView;

public final class ViewAnimEndListener extends AnimatorListenerAdapter {
    @NonNull
    public final MagicalView magicalView;

    public ViewAnimEndListener(@NonNull MagicalView magicalView) {
        super();
        this.magicalView = magicalView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int llliI = MagicalView.llliI;
        MagicalView magicalViewVar = this.magicalView;
        magicalViewVar.iI丨LLL1();
    }
}
