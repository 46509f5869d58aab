/*
 * Binds the debug screen layout to typed fields. inflate builds the view tree from
 * R.layout.activity_debug and passes its root to bind, which looks up each required child by id in
 * a fixed order. Only when all fifteen are found does bind build the binding. The first lookup
 * that returns null ends the search and throws, naming the missing id, so a binding never holds a
 * null field. Fields are final and set once by the private constructor, so every instance comes
 * from bind.
 */
package com.syrara.tara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syrara.tara.R;

public final class ActivityDebugBinding implements ViewBinding {
  /**
   * The layout root, exposed only through getRoot. bind casts the passed view to LinearLayout, so
   * a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAiTestProbe;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnClearCache;

  @NonNull
  public final Button btnRestartApp;

  @NonNull
  public final Button btnSwitchEnvironment;

  @NonNull
  public final Button btnTestAppConfig;

  @NonNull
  public final Button btnTestJPushAlias;

  @NonNull
  public final Button btnTestPush;

  @NonNull
  public final Button btnTestTarotGuide;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvApplicationId;

  @NonNull
  public final TextView tvBuildType;

  @NonNull
  public final TextView tvCurrentEnvironment;

  @NonNull
  public final TextView tvCurrentUrl;

  @NonNull
  public final TextView tvTitle;

  private ActivityDebugBinding(@NonNull LinearLayout rootView, @NonNull Button btnAiTestProbe,
      @NonNull ImageButton btnBack, @NonNull Button btnClearCache, @NonNull Button btnRestartApp,
      @NonNull Button btnSwitchEnvironment, @NonNull Button btnTestAppConfig,
      @NonNull Button btnTestJPushAlias, @NonNull Button btnTestPush,
      @NonNull Button btnTestTarotGuide, @NonNull TextView tvAppVersion,
      @NonNull TextView tvApplicationId, @NonNull TextView tvBuildType,
      @NonNull TextView tvCurrentEnvironment, @NonNull TextView tvCurrentUrl,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAiTestProbe = btnAiTestProbe;
    this.btnBack = btnBack;
    this.btnClearCache = btnClearCache;
    this.btnRestartApp = btnRestartApp;
    this.btnSwitchEnvironment = btnSwitchEnvironment;
    this.btnTestAppConfig = btnTestAppConfig;
    this.btnTestJPushAlias = btnTestJPushAlias;
    this.btnTestPush = btnTestPush;
    this.btnTestTarotGuide = btnTestTarotGuide;
    this.tvAppVersion = tvAppVersion;
    this.tvApplicationId = tvApplicationId;
    this.tvBuildType = tvBuildType;
    this.tvCurrentEnvironment = tvCurrentEnvironment;
    this.tvCurrentUrl = tvCurrentUrl;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is inflated standalone, without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so the call returns the
    // layout's own root rather than the parent. Here the parent, if any, only supplies layout
    // params; attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Labelled block: every failed lookup breaks out of it, skipping the return and landing on the
    // throw below. Control cannot fall off the block's end because the block ends in return.
    missingId: {
      id = R.id.btnAiTestProbe;
      // findChildViewById returns null when no child has this id, and each check below follows the
      // same pattern. Example: if tvBuildType is absent, the eleven lookups before it succeed, id
      // is set to R.id.tvBuildType, the null check breaks, and the three later ids are never
      // searched.
      Button btnAiTestProbe = ViewBindings.findChildViewById(rootView, id);
      if (btnAiTestProbe == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      Button btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btnRestartApp;
      Button btnRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartApp == null) {
        break missingId;
      }

      id = R.id.btnSwitchEnvironment;
      Button btnSwitchEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchEnvironment == null) {
        break missingId;
      }

      id = R.id.btnTestAppConfig;
      Button btnTestAppConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnTestAppConfig == null) {
        break missingId;
      }

      id = R.id.btnTestJPushAlias;
      Button btnTestJPushAlias = ViewBindings.findChildViewById(rootView, id);
      if (btnTestJPushAlias == null) {
        break missingId;
      }

      id = R.id.btnTestPush;
      Button btnTestPush = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPush == null) {
        break missingId;
      }

      id = R.id.btnTestTarotGuide;
      Button btnTestTarotGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnTestTarotGuide == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvApplicationId;
      TextView tvApplicationId = ViewBindings.findChildViewById(rootView, id);
      if (tvApplicationId == null) {
        break missingId;
      }

      id = R.id.tvBuildType;
      TextView tvBuildType = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildType == null) {
        break missingId;
      }

      id = R.id.tvCurrentEnvironment;
      TextView tvCurrentEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEnvironment == null) {
        break missingId;
      }

      id = R.id.tvCurrentUrl;
      TextView tvCurrentUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentUrl == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded.
      return new ActivityDebugBinding((LinearLayout) rootView, btnAiTestProbe, btnBack,
          btnClearCache, btnRestartApp, btnSwitchEnvironment, btnTestAppConfig, btnTestJPushAlias,
          btnTestPush, btnTestTarotGuide, tvAppVersion, tvApplicationId, tvBuildType,
          tvCurrentEnvironment, tvCurrentUrl, tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. If the id
    // has no name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
