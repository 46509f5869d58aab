/*
 * Binds the activity_draw_card layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up the header, fragment container, back icon and title by ID, and
 * throws a NullPointerException naming the first one it cannot find, so a caller only ever gets a
 * binding with every view present.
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

public final class ActivityDrawCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout clHeader;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvTitle;

    /**
     * Only called from bind after all four lookups have succeeded, so none of the fields is null.
     */
    private ActivityDrawCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clHeader, @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivBack, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clHeader = clHeader;
        this.fragmentContainer = fragmentContainer;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityDrawCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach set to false, so it only supplies layout
     * parameters for the root. The addView below does the attaching, and it needs a non-null
     * parent whenever attachToParent is true.
     */
    @NonNull
    public static ActivityDrawCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_draw_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDrawCardBinding bind(@NonNull View rootView) {
        // Holds the resource name of the first view that was not found. Each branch either sets it
        // or returns, so it is always set before the throw.
        String missingId;
        ConstraintLayout clHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_header);
        if (clHeader == null) {
            missingId = rootView.getResources().getResourceName(R.id.cl_header);
        } else {
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragmentContainer);
            if (fragmentContainer == null) {
                missingId = rootView.getResources().getResourceName(R.id.fragmentContainer);
            } else {
                ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_back);
                if (ivBack == null) {
                    missingId = rootView.getResources().getResourceName(R.id.iv_back);
                } else {
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
                    if (tvTitle == null) {
                        missingId = rootView.getResources().getResourceName(R.id.tv_title);
                    } else {
                        // The cast expects the layout's top element to be a ConstraintLayout; any
                        // other type throws ClassCastException here.
                        return new ActivityDrawCardBinding((ConstraintLayout) rootView, clHeader, fragmentContainer, ivBack, tvTitle);
                    }
                }
            }
        }
        // Example: cl_header is found but fragmentContainer is not. The message ends with
        // getResourceName's package:id/fragmentContainer, and the later lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
