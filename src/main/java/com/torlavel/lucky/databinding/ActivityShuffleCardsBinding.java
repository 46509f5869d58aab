/*
 * Binds the activity_shuffle_cards layout to typed fields: the header, card container, back icon,
 * two buttons, four dot images, bottom button bar and hint text. inflate builds the view tree and
 * passes its root to bind. bind looks up each view by ID in a fixed order and stops at the first
 * one it cannot find, throwing a NullPointerException that names that ID. A binding is therefore
 * only created once all eleven child views have been found. The fields are set once and never
 * change afterwards.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;

public final class ActivityShuffleCardsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout clHeader;
    @NonNull
    public final FrameLayout flCardsContainer;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivDlButton;
    @NonNull
    public final ImageView ivLeftBigDot;
    @NonNull
    public final ImageView ivLeftSmallDot;
    @NonNull
    public final ImageView ivNextButton;
    @NonNull
    public final ImageView ivRightBigDot;
    @NonNull
    public final ImageView ivRightSmallDot;
    @NonNull
    public final ConstraintLayout llBottomButtons;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvHint;

    /**
     * Only called from the innermost branch of bind, once every lookup has returned a view, so
     * each field is non-null for the life of the binding.
     */
    private ActivityShuffleCardsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clHeader, @NonNull FrameLayout flCardsContainer, @NonNull ImageView ivBack, @NonNull ImageView ivDlButton, @NonNull ImageView ivLeftBigDot, @NonNull ImageView ivLeftSmallDot, @NonNull ImageView ivNextButton, @NonNull ImageView ivRightBigDot, @NonNull ImageView ivRightSmallDot, @NonNull ConstraintLayout llBottomButtons, @NonNull TextView tvHint) {
        this.rootView = rootView;
        this.clHeader = clHeader;
        this.flCardsContainer = flCardsContainer;
        this.ivBack = ivBack;
        this.ivDlButton = ivDlButton;
        this.ivLeftBigDot = ivLeftBigDot;
        this.ivLeftSmallDot = ivLeftSmallDot;
        this.ivNextButton = ivNextButton;
        this.ivRightBigDot = ivRightBigDot;
        this.ivRightSmallDot = ivRightSmallDot;
        this.llBottomButtons = llBottomButtons;
        this.tvHint = tvHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityShuffleCardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attach set to false, so it only supplies layout
     * parameters for the root. The addView below attaches the root when asked. With attachToParent
     * true the parent must be non-null, because addView is called on it directly.
     */
    @NonNull
    public static ActivityShuffleCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_shuffle_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShuffleCardsBinding bind(@NonNull View rootView) {
        // Holds the resource name of the first missing view. Each nested branch either sets it or
        // goes one level deeper, and only the innermost branch returns, so it is always set before
        // the final throw.
        String missingId;
        // The lookups run in alphabetical order of ID, from cl_header to tv_hint. When more than
        // one view is missing, only the first in this order is reported.
        ConstraintLayout clHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_header);
        if (clHeader == null) {
            missingId = rootView.getResources().getResourceName(R.id.cl_header);
        } else {
            // Each cast must match the type of the element with that ID in the layout. A mismatch
            // throws ClassCastException rather than the missing-view exception, so changing an
            // element's type in the layout means changing the cast and the field here too.
            FrameLayout flCardsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fl_cards_container);
            if (flCardsContainer == null) {
                missingId = rootView.getResources().getResourceName(R.id.fl_cards_container);
            } else {
                ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_back);
                if (ivBack == null) {
                    missingId = rootView.getResources().getResourceName(R.id.iv_back);
                } else {
                    ImageView ivDlButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_dl_button);
                    if (ivDlButton == null) {
                        missingId = rootView.getResources().getResourceName(R.id.iv_dl_button);
                    } else {
                        ImageView ivLeftBigDot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_left_big_dot);
                        if (ivLeftBigDot == null) {
                            missingId = rootView.getResources().getResourceName(R.id.iv_left_big_dot);
                        } else {
                            ImageView ivLeftSmallDot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_left_small_dot);
                            if (ivLeftSmallDot == null) {
                                missingId = rootView.getResources().getResourceName(R.id.iv_left_small_dot);
                            } else {
                                ImageView ivNextButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_next_button);
                                if (ivNextButton == null) {
                                    missingId = rootView.getResources().getResourceName(R.id.iv_next_button);
                                } else {
                                    ImageView ivRightBigDot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_right_big_dot);
                                    if (ivRightBigDot == null) {
                                        missingId = rootView.getResources().getResourceName(R.id.iv_right_big_dot);
                                    } else {
                                        ImageView ivRightSmallDot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_right_small_dot);
                                        if (ivRightSmallDot == null) {
                                            missingId = rootView.getResources().getResourceName(R.id.iv_right_small_dot);
                                        } else {
                                            // This element is looked up and cast as a
                                            // ConstraintLayout, the same type as the header and
                                            // the root.
                                            ConstraintLayout llBottomButtons = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ll_bottom_buttons);
                                            if (llBottomButtons == null) {
                                                missingId = rootView.getResources().getResourceName(R.id.ll_bottom_buttons);
                                            } else {
                                                TextView tvHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_hint);
                                                if (tvHint == null) {
                                                    missingId = rootView.getResources().getResourceName(R.id.tv_hint);
                                                } else {
                                                    // The root is cast too, so the layout's top element
                                                    // must be a ConstraintLayout; any other type fails
                                                    // here with ClassCastException even after every
                                                    // child was found.
                                                    return new ActivityShuffleCardsBinding((ConstraintLayout) rootView, clHeader, flCardsContainer, ivBack, ivDlButton, ivLeftBigDot, ivLeftSmallDot, ivNextButton, ivRightBigDot, ivRightSmallDot, llBottomButtons, tvHint);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: every lookup succeeds up to iv_next_button, which is absent. The message then
        // ends with getResourceName's package:id/iv_next_button, and the four lookups after it are
        // never tried.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
