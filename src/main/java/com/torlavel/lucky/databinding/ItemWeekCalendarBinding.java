/*
 * Holds direct references to the views of the item_week_calendar layout: a LinearLayout root,
 * seven day containers each paired with a date TextView and a label TextView, and one dot view.
 * inflate builds the layout through a LayoutInflater and hands its root to bind, which looks up
 * every child by id in a fixed order. A binding exists only when all twenty-two child views were
 * found, so callers can use any field without null checks. Otherwise bind throws a
 * NullPointerException naming the first id it could not find.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;

public final class ItemWeekCalendarBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so a layout with
   * another root type fails with ClassCastException before this field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFriday;

  @NonNull
  public final LinearLayout llMonday;

  @NonNull
  public final LinearLayout llSaturday;

  @NonNull
  public final LinearLayout llSunday;

  @NonNull
  public final LinearLayout llThursday;

  @NonNull
  public final LinearLayout llTuesday;

  @NonNull
  public final LinearLayout llWednesday;

  @NonNull
  public final TextView tvFridayDate;

  @NonNull
  public final TextView tvFridayLabel;

  @NonNull
  public final TextView tvMondayDate;

  @NonNull
  public final TextView tvMondayLabel;

  @NonNull
  public final TextView tvSaturdayDate;

  @NonNull
  public final TextView tvSaturdayLabel;

  @NonNull
  public final TextView tvSundayDate;

  @NonNull
  public final TextView tvSundayLabel;

  @NonNull
  public final TextView tvThursdayDate;

  @NonNull
  public final TextView tvThursdayLabel;

  @NonNull
  public final TextView tvTuesdayDate;

  @NonNull
  public final TextView tvTuesdayLabel;

  @NonNull
  public final TextView tvWednesdayDate;

  @NonNull
  public final TextView tvWednesdayLabel;

  /**
   * Only one dot view exists for the whole row; unlike the containers and text views, it has no
   * per-day counterpart.
   */
  @NonNull
  public final View vDot;

  /**
   * Private, so bind is the only way to build a binding, and every field is backed by a view that
   * was actually found.
   */
  private ItemWeekCalendarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFriday,
      @NonNull LinearLayout llMonday, @NonNull LinearLayout llSaturday,
      @NonNull LinearLayout llSunday, @NonNull LinearLayout llThursday,
      @NonNull LinearLayout llTuesday, @NonNull LinearLayout llWednesday,
      @NonNull TextView tvFridayDate, @NonNull TextView tvFridayLabel,
      @NonNull TextView tvMondayDate, @NonNull TextView tvMondayLabel,
      @NonNull TextView tvSaturdayDate, @NonNull TextView tvSaturdayLabel,
      @NonNull TextView tvSundayDate, @NonNull TextView tvSundayLabel,
      @NonNull TextView tvThursdayDate, @NonNull TextView tvThursdayLabel,
      @NonNull TextView tvTuesdayDate, @NonNull TextView tvTuesdayLabel,
      @NonNull TextView tvWednesdayDate, @NonNull TextView tvWednesdayLabel, @NonNull View vDot) {
    this.rootView = rootView;
    this.llFriday = llFriday;
    this.llMonday = llMonday;
    this.llSaturday = llSaturday;
    this.llSunday = llSunday;
    this.llThursday = llThursday;
    this.llTuesday = llTuesday;
    this.llWednesday = llWednesday;
    this.tvFridayDate = tvFridayDate;
    this.tvFridayLabel = tvFridayLabel;
    this.tvMondayDate = tvMondayDate;
    this.tvMondayLabel = tvMondayLabel;
    this.tvSaturdayDate = tvSaturdayDate;
    this.tvSaturdayLabel = tvSaturdayLabel;
    this.tvSundayDate = tvSundayDate;
    this.tvSundayLabel = tvSundayLabel;
    this.tvThursdayDate = tvThursdayDate;
    this.tvThursdayLabel = tvThursdayLabel;
    this.tvTuesdayDate = tvTuesdayDate;
    this.tvTuesdayLabel = tvTuesdayLabel;
    this.tvWednesdayDate = tvWednesdayDate;
    this.tvWednesdayLabel = tvWednesdayLabel;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand, so the returned root is the
    // layout's own root and not the parent. With attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_week_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekCalendarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so after a break it still names the view that was
    // missing.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks out to the throw below, and
    // only a run in which every lookup succeeds reaches the return. Lookups run in a fixed order,
    // so only the first missing view is reported. For example, if ll_friday is found but ll_monday
    // is not, id is left as R.id.ll_monday and the message names that id.
    missingId: {
      id = R.id.ll_friday;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches.
      LinearLayout llFriday = ViewBindings.findChildViewById(rootView, id);
      if (llFriday == null) {
        break missingId;
      }

      id = R.id.ll_monday;
      LinearLayout llMonday = ViewBindings.findChildViewById(rootView, id);
      if (llMonday == null) {
        break missingId;
      }

      id = R.id.ll_saturday;
      LinearLayout llSaturday = ViewBindings.findChildViewById(rootView, id);
      if (llSaturday == null) {
        break missingId;
      }

      id = R.id.ll_sunday;
      LinearLayout llSunday = ViewBindings.findChildViewById(rootView, id);
      if (llSunday == null) {
        break missingId;
      }

      id = R.id.ll_thursday;
      LinearLayout llThursday = ViewBindings.findChildViewById(rootView, id);
      if (llThursday == null) {
        break missingId;
      }

      id = R.id.ll_tuesday;
      LinearLayout llTuesday = ViewBindings.findChildViewById(rootView, id);
      if (llTuesday == null) {
        break missingId;
      }

      id = R.id.ll_wednesday;
      LinearLayout llWednesday = ViewBindings.findChildViewById(rootView, id);
      if (llWednesday == null) {
        break missingId;
      }

      id = R.id.tv_friday_date;
      TextView tvFridayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFridayDate == null) {
        break missingId;
      }

      id = R.id.tv_friday_label;
      TextView tvFridayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFridayLabel == null) {
        break missingId;
      }

      id = R.id.tv_monday_date;
      TextView tvMondayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMondayDate == null) {
        break missingId;
      }

      id = R.id.tv_monday_label;
      TextView tvMondayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMondayLabel == null) {
        break missingId;
      }

      id = R.id.tv_saturday_date;
      TextView tvSaturdayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSaturdayDate == null) {
        break missingId;
      }

      id = R.id.tv_saturday_label;
      TextView tvSaturdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSaturdayLabel == null) {
        break missingId;
      }

      id = R.id.tv_sunday_date;
      TextView tvSundayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSundayDate == null) {
        break missingId;
      }

      id = R.id.tv_sunday_label;
      TextView tvSundayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSundayLabel == null) {
        break missingId;
      }

      id = R.id.tv_thursday_date;
      TextView tvThursdayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvThursdayDate == null) {
        break missingId;
      }

      id = R.id.tv_thursday_label;
      TextView tvThursdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvThursdayLabel == null) {
        break missingId;
      }

      id = R.id.tv_tuesday_date;
      TextView tvTuesdayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTuesdayDate == null) {
        break missingId;
      }

      id = R.id.tv_tuesday_label;
      TextView tvTuesdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTuesdayLabel == null) {
        break missingId;
      }

      id = R.id.tv_wednesday_date;
      TextView tvWednesdayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWednesdayDate == null) {
        break missingId;
      }

      id = R.id.tv_wednesday_label;
      TextView tvWednesdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWednesdayLabel == null) {
        break missingId;
      }

      id = R.id.v_dot;
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The root cast relies on the layout's
      // root element being a LinearLayout.
      return new ItemWeekCalendarBinding((LinearLayout) rootView, llFriday, llMonday, llSaturday,
          llSunday, llThursday, llTuesday, llWednesday, tvFridayDate, tvFridayLabel, tvMondayDate,
          tvMondayLabel, tvSaturdayDate, tvSaturdayLabel, tvSundayDate, tvSundayLabel,
          tvThursdayDate, tvThursdayLabel, tvTuesdayDate, tvTuesdayLabel, tvWednesdayDate,
          tvWednesdayLabel, vDot);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means callers never get a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
