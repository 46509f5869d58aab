/*
 * Animates MagicalView's content view to sizes and offsets held in the view's fields. It first
 * arms a delayed transition on the content view's parent. It then resizes the current preview
 * holder's cover image to the ViewParams recorded for the current position. Finally it clears the
 * content's translation, applies width, height and margins through the view's LayoutParamsWrapper,
 * and calls ILil(true).
 */
package preview.magical;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.adapter.holder.BasePreviewHolder;
import com.luck.picture.lib.magical.MagicalView;
import com.luck.picture.lib.magical.ViewParams;

import callback.SkillPacingState;

public final class MagicalViewLayoutRunnable implements Runnable {

    @NonNull
    public final MagicalView magicalView;

    public MagicalViewLayoutRunnable(@NonNull MagicalView magicalViewArgs){
        super();
        magicalView = magicalViewArgs;
    }
    @Override
    public final void run() {
        MagicalView magicalViewVar = magicalView;
        Transition changeBounds = new ChangeBounds();
        Transition changeTransform = new ChangeTransform();
        ChangeImageTransform changeImageTransform = new ChangeImageTransform();
        TransitionSet transitionSet = new TransitionSet();
        // A single 250 ms set animates bounds, transform and image-matrix changes together.
        TransitionSet transitionSetVar = transitionSet.setDuration(250L);
        Transition transition = transitionSetVar
                .addTransition(changeBounds)
                .addTransition(changeTransform)
                .addTransition(changeImageTransform);

        ViewGroup parent = (ViewGroup) magicalViewVar.LlLI1.getParent();

        // This must come before the changes below: the transition records the start state now and
        // the end state on the next frame, so any change made earlier would not animate.
        TransitionManager.beginDelayedTransition(parent, transition);
        Marker marker = magicalViewVar.I11L;

        // I11L must hold a SkillPacingState here, because there is no null or type check.
        SkillPacingState previewCallback = (SkillPacingState) marker;
        PictureSelectorPreviewFragment fragment = previewCallback.fragment;
        int position;
        // Example: with iIi1 = 4, the lookup uses index 5 when I11L is true and index 4 when it is
        // false.
        if (fragment.I11L) {
            position = fragment.iIi1 + 1;
        } else {
            position = fragment.iIi1;
        }

        ViewParams viewParams = ViewParamsRegistry.getViewParams(position);

        // If no ViewParams exists at that index, the cover image is left unchanged and the rest
        // still runs.
        if (viewParams != null) {
            BasePreviewHolder holder = fragment.Lil.ILil(fragment.IL丨丨l.getCurrentItem());
            if (holder != null) {
                ImageView coverImageView = holder.coverImageView;
                coverImageView.getLayoutParams().width = viewParams.width;
                coverImageView.getLayoutParams().height = viewParams.height;
                // CENTER_CROP fills the new size without distortion while the bounds animate.
                coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        View contentView = magicalViewVar.LlLI1;
        contentView.setTranslationX(0.0F);
        contentView.setTranslationY(0.0F);

        LayoutParamsWrapper wrapper = magicalViewVar.lI丨lii;
        float size = magicalViewVar.Ilil;
        // Ilil and I丨L are rounded to whole pixels inside the wrapper.
        wrapper.setWidth(size);
        size = magicalViewVar.I丨L;
        wrapper.setHeight(size);
        wrapper.setMarginTop(magicalViewVar.I1I);
        wrapper.setMarginLeft(magicalViewVar.ILil);
        magicalViewVar.ILil(true);
    }
}
