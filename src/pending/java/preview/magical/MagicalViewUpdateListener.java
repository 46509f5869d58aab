/*
 * Feeds each frame of a float ValueAnimator into MagicalView.I丨iL, passing false, the current
 * value and eight of the view's fields.
 */
package preview.magical;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.luck.picture.lib.magical.MagicalView;

public final class MagicalViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @NonNull
    public final MagicalView magicalView;

    public MagicalViewUpdateListener( @NonNull MagicalView magicalViewArgs) {
        magicalView = magicalViewArgs;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as ofFloat does; any other type fails this cast.
        float animatedValue = (Float) animation.getAnimatedValue();
        MagicalView magicalViewVar = this.magicalView;
        magicalViewVar.I丨iL(false, animatedValue, magicalViewVar.I1I, magicalViewVar.L丨1丨1丨I, magicalViewVar.ILil, magicalViewVar.Ll丨1, magicalViewVar.Ilil, magicalViewVar.丨il, magicalViewVar.I丨L, magicalViewVar.ILL);
    }

}
