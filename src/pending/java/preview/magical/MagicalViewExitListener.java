/*
 * At the end of a MagicalView animation, passes control to the preview fragment reached through
 * the view's Marker. It picks one of two fragment methods based on the fragment's state and its
 * host activity.
 */
package preview.magical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.luck.picture.lib.magical.MagicalView;

import callback.SkillPacingState;

public final class MagicalViewExitListener extends AnimatorListenerAdapter {
    @NonNull
    public final MagicalView magicalView;

    public MagicalViewExitListener( @NonNull MagicalView magicalViewArgs) {
        super();
        magicalView = magicalViewArgs;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Marker marker = magicalView.I11L;
        // With no Marker set, nothing happens; a Marker that is not a SkillPacingState fails the
        // cast.
        if (marker != null) {
            SkillPacingState previewCallback = (SkillPacingState) marker;
            PictureSelectorPreviewFragment fragment = previewCallback.fragment;
            // iIlLiL() runs only if llliI is set, the host is either of the two activity types,
            // and IIi丨丨I() returns true; otherwise Lil() runs.
            if (fragment.llliI && ((fragment.getActivity() instanceof PictureSelectorSupporterActivity) || fragment.getActivity() instanceof PictureSelectorTransparentActivity) && fragment.IIi丨丨I()) {
                fragment.iIlLiL();
            } else {
                fragment.Lil();
            }
        }

    }
}
