/*
 * Holds typed references to the views of the activity_edit layout, whose root is a
 * ConstraintLayout: a nested ConstraintLayout, a RecyclerView, four seek bars with matching label
 * and value text views, a time wheel, two more text views, and included progress and toolbar views
 * wrapped in their own bindings. inflate builds the layout and passes its root to bind. bind
 * resolves nineteen children by ID in a fixed order and hands them to the private constructor. The
 * first missing view ends the lookups with a NullPointerException naming its ID. Unlike the
 * DrawerLayout-rooted bindings, the root has no public field here; it is reached only through
 * getRoot.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.albevan.SHINMAO.R;

public final class ActivityEditBinding implements ViewBinding {
  /**
   * The view bind was called on, cast to ConstraintLayout; distinct from layoutColor, which is a
   * child found by the ID layout_color.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutColor;

  /**
   * Exposes the binding built over the included view with ID progress, not the raw included view;
   * toolbarEdit works the same way.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final RecyclerView rvColor;

  /**
   * The four SeekBar fields come from the IDs seekbar_blue, seekbar_green, seekbar_red and
   * seekbar_white, and each has a matching label and value TextView among the fields further down.
   */
  @NonNull
  public final SeekBar seekbarBlue;

  @NonNull
  public final SeekBar seekbarGreen;

  @NonNull
  public final SeekBar seekbarRed;

  @NonNull
  public final SeekBar seekbarWhite;

  @NonNull
  public final ToolbarBinding toolbarEdit;

  /**
   * A TimeWheelLayout from the wheel picker library, found by ID tp_edit like the platform
   * widgets.
   */
  @NonNull
  public final TimeWheelLayout tpEdit;

  @NonNull
  public final TextView tvMemoryColor;

  @NonNull
  public final TextView txtCustom;

  /**
   * The txtCustom fields come in pairs per colour name, a label and a Value view, each looked up
   * by its own ID, so a layout that drops either one fails binding.
   */
  @NonNull
  public final TextView txtCustomBlue;

  @NonNull
  public final TextView txtCustomBlueValue;

  @NonNull
  public final TextView txtCustomGreen;

  @NonNull
  public final TextView txtCustomGreenValue;

  @NonNull
  public final TextView txtCustomRed;

  @NonNull
  public final TextView txtCustomRedValue;

  @NonNull
  public final TextView txtCustomWhite;

  @NonNull
  public final TextView txtCustomWhiteValue;

  /**
   * Private, so instances only come from bind, which calls this only once all nineteen lookups
   * returned non-null views, so every field here is non-null.
   */
  private ActivityEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutColor, @NonNull ProgressBinding progress,
      @NonNull RecyclerView rvColor, @NonNull SeekBar seekbarBlue, @NonNull SeekBar seekbarGreen,
      @NonNull SeekBar seekbarRed, @NonNull SeekBar seekbarWhite,
      @NonNull ToolbarBinding toolbarEdit, @NonNull TimeWheelLayout tpEdit,
      @NonNull TextView tvMemoryColor, @NonNull TextView txtCustom,
      @NonNull TextView txtCustomBlue, @NonNull TextView txtCustomBlueValue,
      @NonNull TextView txtCustomGreen, @NonNull TextView txtCustomGreenValue,
      @NonNull TextView txtCustomRed, @NonNull TextView txtCustomRedValue,
      @NonNull TextView txtCustomWhite, @NonNull TextView txtCustomWhiteValue) {
    this.rootView = rootView;
    this.layoutColor = layoutColor;
    this.progress = progress;
    this.rvColor = rvColor;
    this.seekbarBlue = seekbarBlue;
    this.seekbarGreen = seekbarGreen;
    this.seekbarRed = seekbarRed;
    this.seekbarWhite = seekbarWhite;
    this.toolbarEdit = toolbarEdit;
    this.tpEdit = tpEdit;
    this.tvMemoryColor = tvMemoryColor;
    this.txtCustom = txtCustom;
    this.txtCustomBlue = txtCustomBlue;
    this.txtCustomBlueValue = txtCustomBlueValue;
    this.txtCustomGreen = txtCustomGreen;
    this.txtCustomGreenValue = txtCustomGreenValue;
    this.txtCustomRed = txtCustomRed;
    this.txtCustomRedValue = txtCustomRedValue;
    this.txtCustomWhite = txtCustomWhite;
    this.txtCustomWhiteValue = txtCustomWhiteValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so that bind receives the layout's own root; when
    // attaching is asked for, the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // The root is not cast before the lookups here, so a root of the wrong type only shows up as a
    // ClassCastException at the return, after every child was found.
    missingId: {
      // id is set before each lookup so that at a break it holds the failing ID; if seekbar_green
      // is missing, seekbar_blue was already found and the message names seekbar_green, with the
      // later IDs never checked.
      id = R.id.layout_color;
      ConstraintLayout layoutColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutColor == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // The included view is checked for null by its outer ID before it is wrapped, so
      // ProgressBinding.bind never receives null from here.
      ProgressBinding binding_progress = ProgressBinding.bind(progress);

      id = R.id.rv_color;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seekbar_blue;
      SeekBar seekbarBlue = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBlue == null) {
        break missingId;
      }

      id = R.id.seekbar_green;
      SeekBar seekbarGreen = ViewBindings.findChildViewById(rootView, id);
      if (seekbarGreen == null) {
        break missingId;
      }

      id = R.id.seekbar_red;
      SeekBar seekbarRed = ViewBindings.findChildViewById(rootView, id);
      if (seekbarRed == null) {
        break missingId;
      }

      id = R.id.seekbar_white;
      SeekBar seekbarWhite = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWhite == null) {
        break missingId;
      }

      id = R.id.toolbar_edit;
      View toolbarEdit = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEdit == null) {
        break missingId;
      }
      // Same pattern as progress: the included toolbar is found by its outer ID, then wrapped in
      // its own binding for the field.
      ToolbarBinding binding_toolbarEdit = ToolbarBinding.bind(toolbarEdit);

      id = R.id.tp_edit;
      TimeWheelLayout tpEdit = ViewBindings.findChildViewById(rootView, id);
      if (tpEdit == null) {
        break missingId;
      }

      id = R.id.tv_memory_color;
      TextView tvMemoryColor = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryColor == null) {
        break missingId;
      }

      id = R.id.txt_custom;
      TextView txtCustom = ViewBindings.findChildViewById(rootView, id);
      if (txtCustom == null) {
        break missingId;
      }

      id = R.id.txt_custom_blue;
      TextView txtCustomBlue = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomBlue == null) {
        break missingId;
      }

      id = R.id.txt_custom_blue_value;
      TextView txtCustomBlueValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomBlueValue == null) {
        break missingId;
      }

      id = R.id.txt_custom_green;
      TextView txtCustomGreen = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomGreen == null) {
        break missingId;
      }

      id = R.id.txt_custom_green_value;
      TextView txtCustomGreenValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomGreenValue == null) {
        break missingId;
      }

      id = R.id.txt_custom_red;
      TextView txtCustomRed = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomRed == null) {
        break missingId;
      }

      id = R.id.txt_custom_red_value;
      TextView txtCustomRedValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomRedValue == null) {
        break missingId;
      }

      id = R.id.txt_custom_white;
      TextView txtCustomWhite = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomWhite == null) {
        break missingId;
      }

      id = R.id.txt_custom_white_value;
      TextView txtCustomWhiteValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomWhiteValue == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so this is the step that throws if bind
      // was called on another view type.
      return new ActivityEditBinding((ConstraintLayout) rootView, layoutColor, binding_progress,
          rvColor, seekbarBlue, seekbarGreen, seekbarRed, seekbarWhite, binding_toolbarEdit,
          tpEdit, tvMemoryColor, txtCustom, txtCustomBlue, txtCustomBlueValue, txtCustomGreen,
          txtCustomGreenValue, txtCustomRed, txtCustomRedValue, txtCustomWhite,
          txtCustomWhiteValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
