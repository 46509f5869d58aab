/*
 * Binds the normal login fragment layout to a holder of fifteen children found by id, including a
 * MultiCircleView, input fields, buttons, a CheckBox and container layouts. inflate builds the
 * tree and passes it to bind. bind resolves the children in a fixed order and throws on the first
 * absent one, naming it. The ConstraintLayout root is kept for getRoot.
 */
package com.torlavel.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.auth.R;
import com.torlavel.auth.view.MultiCircleView;

public final class FragmentNormalLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as this module's MultiCircleView, so the view with this id must be of that class or bind
   * throws ClassCastException.
   */
  @NonNull
  public final MultiCircleView bgCircle;

  @NonNull
  public final ImageButton btnClose;

  /**
   * btnGetCode and btnLogin are both plain Button instances, found independently by their own ids.
   */
  @NonNull
  public final Button btnGetCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final LinearLayout cardInviteCode;

  @NonNull
  public final LinearLayout cardPhone;

  /**
   * The only CheckBox in the layout; its checked state is read through this reference.
   */
  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final EditText etPhone;

  /**
   * A FrameLayout found by id, separate from the root and from bgCircle's own lookup.
   */
  @NonNull
  public final FrameLayout flCircle;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayout llCodeInput;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static FragmentNormalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller, typically a fragment's view creation,
    // returns or attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNormalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false makes inflate return the layout root rather than the parent. That is
    // what bind needs, while the parent's layout params still apply. The manual addView requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_normal_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormalLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Fifteen lookups run in declaration order, each first setting id. For example, if flCircle is
    // absent, the ten before it succeed, id becomes R.id.flCircle, and the break skips the rest.
    // The exception names flCircle even if llCodeInput or tvTitle are also missing, so fixing one
    // absence can reveal the next.
    missingId: {
      id = R.id.bgCircle;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself. That is why the root is taken by cast rather than by id.
      MultiCircleView bgCircle = ViewBindings.findChildViewById(rootView, id);
      if (bgCircle == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGetCode;
      Button btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cardInviteCode;
      LinearLayout cardInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (cardInviteCode == null) {
        break missingId;
      }

      id = R.id.cardPhone;
      LinearLayout cardPhone = ViewBindings.findChildViewById(rootView, id);
      if (cardPhone == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etInviteCode;
      EditText etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.flCircle;
      FrameLayout flCircle = ViewBindings.findChildViewById(rootView, id);
      if (flCircle == null) {
        break missingId;
      }

      id = R.id.llAgreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.llCodeInput;
      LinearLayout llCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (llCodeInput == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes. A root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      return new FragmentNormalLoginBinding((ConstraintLayout) rootView, bgCircle, btnClose,
          btnGetCode, btnLogin, cardInviteCode, cardPhone, cbAgreement, etCode, etInviteCode,
          etPhone, flCircle, llAgreement, llCodeInput, tvAgreement, tvTitle);
    }
    // Reached only through a break. id still holds the failing lookup, and getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so instances come only from bind, which guarantees all fifteen children and the root
   * are non-null.
   */
  private FragmentNormalLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MultiCircleView bgCircle, @NonNull ImageButton btnClose, @NonNull Button btnGetCode,
      @NonNull Button btnLogin, @NonNull LinearLayout cardInviteCode,
      @NonNull LinearLayout cardPhone, @NonNull CheckBox cbAgreement, @NonNull EditText etCode,
      @NonNull EditText etInviteCode, @NonNull EditText etPhone, @NonNull FrameLayout flCircle,
      @NonNull LinearLayout llAgreement, @NonNull LinearLayout llCodeInput,
      @NonNull TextView tvAgreement, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgCircle = bgCircle;
    this.btnClose = btnClose;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.cardInviteCode = cardInviteCode;
    this.cardPhone = cardPhone;
    this.cbAgreement = cbAgreement;
    this.etCode = etCode;
    this.etInviteCode = etInviteCode;
    this.etPhone = etPhone;
    this.flCircle = flCircle;
    this.llAgreement = llAgreement;
    this.llCodeInput = llCodeInput;
    this.tvAgreement = tvAgreement;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
