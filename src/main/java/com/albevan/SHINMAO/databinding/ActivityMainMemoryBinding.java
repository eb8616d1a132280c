/*
 * Gives the screen built from the activity_main_memory layout typed references to its views: the
 * memory canvas, two color lists, the red, green, blue and white seek bars with their labels, the
 * edit buttons and the hour, minute and second fields. An instance comes from inflate, which
 * inflates the layout and passes its root to bind, or from calling bind on a root the caller
 * already has. bind finds each ID under that root in a fixed order. It either returns an object
 * with every field set or throws on the first ID it cannot find, so callers never receive a partly
 * filled binding. Four included layouts are exposed as their own binding objects, not as raw
 * views.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;
import com.albevan.SHINMAO.ui.activity.canvas.CanvasMemory;

/**
 * Immutable holder: every field is final and is set once in the private constructor, and bind is
 * the only code shown that calls that constructor.
 */
public final class ActivityMainMemoryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as DrawerLayout because bind casts the layout root to that
   * type; the public drawerLayout field holds this same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CanvasMemory canvasMemory;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this is identical to what
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgBsAction;

  @NonNull
  public final ImageButton imgCancel;

  @NonNull
  public final ImageButton imgDone;

  @NonNull
  public final ConstraintLayout layoutEdit;

  @NonNull
  public final ConstraintLayout layoutEditMemoryColor;

  /**
   * Wraps the included layout with ID progress; its inner views are reached through this nested
   * binding rather than through fields of this class.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final RecyclerView rvColorEdit;

  @NonNull
  public final SeekBar seekbarBlue;

  @NonNull
  public final SeekBar seekbarGreen;

  @NonNull
  public final SeekBar seekbarRed;

  @NonNull
  public final SeekBar seekbarWhite;

  /**
   * Nested binding for the included sidebar layout, built by bind from the view found under the
   * sidebar ID.
   */
  @NonNull
  public final SidebarBinding sidebar;

  /**
   * Nested binding for the included toolbar, found under toolbar_memory and bound with
   * ToolbarBinding.
   */
  @NonNull
  public final ToolbarBinding toolbarMemory;

  @NonNull
  public final TextView tvMemoryColor;

  @NonNull
  public final TextView tvTimeHr;

  @NonNull
  public final TextView tvTimeMin;

  @NonNull
  public final TextView tvTimeSec;

  @NonNull
  public final TextView txtCustom;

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
   * Nested binding of type ProgressMaskBinding for the included view with ID view_close_mask_2.
   */
  @NonNull
  public final ProgressMaskBinding viewCloseMask2;

  /**
   * Performs no checks of its own; it relies on bind having resolved every argument and rejected
   * any null before calling it.
   */
  private ActivityMainMemoryBinding(@NonNull DrawerLayout rootView,
      @NonNull CanvasMemory canvasMemory, @NonNull DrawerLayout drawerLayout,
      @NonNull Guideline guideline, @NonNull ImageView imgBsAction, @NonNull ImageButton imgCancel,
      @NonNull ImageButton imgDone, @NonNull ConstraintLayout layoutEdit,
      @NonNull ConstraintLayout layoutEditMemoryColor, @NonNull ProgressBinding progress,
      @NonNull RecyclerView rvColor, @NonNull RecyclerView rvColorEdit,
      @NonNull SeekBar seekbarBlue, @NonNull SeekBar seekbarGreen, @NonNull SeekBar seekbarRed,
      @NonNull SeekBar seekbarWhite, @NonNull SidebarBinding sidebar,
      @NonNull ToolbarBinding toolbarMemory, @NonNull TextView tvMemoryColor,
      @NonNull TextView tvTimeHr, @NonNull TextView tvTimeMin, @NonNull TextView tvTimeSec,
      @NonNull TextView txtCustom, @NonNull TextView txtCustomBlue,
      @NonNull TextView txtCustomBlueValue, @NonNull TextView txtCustomGreen,
      @NonNull TextView txtCustomGreenValue, @NonNull TextView txtCustomRed,
      @NonNull TextView txtCustomRedValue, @NonNull TextView txtCustomWhite,
      @NonNull TextView txtCustomWhiteValue, @NonNull ProgressMaskBinding viewCloseMask2) {
    this.rootView = rootView;
    this.canvasMemory = canvasMemory;
    this.drawerLayout = drawerLayout;
    this.guideline = guideline;
    this.imgBsAction = imgBsAction;
    this.imgCancel = imgCancel;
    this.imgDone = imgDone;
    this.layoutEdit = layoutEdit;
    this.layoutEditMemoryColor = layoutEditMemoryColor;
    this.progress = progress;
    this.rvColor = rvColor;
    this.rvColorEdit = rvColorEdit;
    this.seekbarBlue = seekbarBlue;
    this.seekbarGreen = seekbarGreen;
    this.seekbarRed = seekbarRed;
    this.seekbarWhite = seekbarWhite;
    this.sidebar = sidebar;
    this.toolbarMemory = toolbarMemory;
    this.tvMemoryColor = tvMemoryColor;
    this.tvTimeHr = tvTimeHr;
    this.tvTimeMin = tvTimeMin;
    this.tvTimeSec = tvTimeSec;
    this.txtCustom = txtCustom;
    this.txtCustomBlue = txtCustomBlue;
    this.txtCustomBlueValue = txtCustomBlueValue;
    this.txtCustomGreen = txtCustomGreen;
    this.txtCustomGreenValue = txtCustomGreenValue;
    this.txtCustomRed = txtCustomRed;
    this.txtCustomRedValue = txtCustomRedValue;
    this.txtCustomWhite = txtCustomWhite;
    this.txtCustomWhiteValue = txtCustomWhiteValue;
    this.viewCloseMask2 = viewCloseMask2;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Implements the ViewBinding contract by returning the same DrawerLayout that is stored in
    // drawerLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMainMemoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a parent and the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching, so parent only supplies layout
    // params and root is the layout's own root, which bind needs; if attachToParent is true while
    // parent is null, the addView call below throws.
    View root = inflater.inflate(R.layout.activity_main_memory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stores each ID in id before its lookup, so when a lookup returns null, break missingId exits
   * the block with id naming the failed view. For example, if canvas_memory is found but guideline
   * is absent, id holds R.id.guideline at the break and the exception reports that name; later IDs
   * are never searched.
   */
  @NonNull
  public static ActivityMainMemoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.canvas_memory;
      CanvasMemory canvasMemory = ViewBindings.findChildViewById(rootView, id);
      if (canvasMemory == null) {
        break missingId;
      }

      // The root is not searched for; it is cast directly, so a layout whose root is not a
      // DrawerLayout fails here with a ClassCastException instead of the missing-ID exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_bs_action;
      ImageView imgBsAction = ViewBindings.findChildViewById(rootView, id);
      if (imgBsAction == null) {
        break missingId;
      }

      id = R.id.img_cancel;
      ImageButton imgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.img_done;
      ImageButton imgDone = ViewBindings.findChildViewById(rootView, id);
      if (imgDone == null) {
        break missingId;
      }

      id = R.id.layout_edit;
      ConstraintLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layout_edit_memory_color;
      ConstraintLayout layoutEditMemoryColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditMemoryColor == null) {
        break missingId;
      }

      id = R.id.progress;
      // Included layouts are fetched as plain View and wrapped only after the null check, so the
      // nested bind is never called with null.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBinding bindingProgress = ProgressBinding.bind(progress);

      id = R.id.rv_color;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.rv_color_edit;
      RecyclerView rvColorEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvColorEdit == null) {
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

      id = R.id.sidebar;
      View sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }
      // A view with the sidebar ID must exist before SidebarBinding.bind runs on it; that call
      // builds the nested binding from this view.
      SidebarBinding bindingSidebar = SidebarBinding.bind(sidebar);

      id = R.id.toolbar_memory;
      View toolbarMemory = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMemory == null) {
        break missingId;
      }
      ToolbarBinding bindingToolbarMemory = ToolbarBinding.bind(toolbarMemory);

      id = R.id.tv_memory_color;
      TextView tvMemoryColor = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryColor == null) {
        break missingId;
      }

      id = R.id.tv_time_hr;
      TextView tvTimeHr = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeHr == null) {
        break missingId;
      }

      id = R.id.tv_time_min;
      TextView tvTimeMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMin == null) {
        break missingId;
      }

      id = R.id.tv_time_sec;
      TextView tvTimeSec = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSec == null) {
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

      id = R.id.view_close_mask_2;
      View viewCloseMask2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCloseMask2 == null) {
        break missingId;
      }
      ProgressMaskBinding bindingViewCloseMask2 = ProgressMaskBinding.bind(viewCloseMask2);

      // Reached only when every lookup succeeded; the root is cast a second time here, and this
      // cast also fills the private rootView field.
      return new ActivityMainMemoryBinding((DrawerLayout) rootView, canvasMemory, drawerLayout,
          guideline, imgBsAction, imgCancel, imgDone, layoutEdit, layoutEditMemoryColor,
          bindingProgress, rvColor, rvColorEdit, seekbarBlue, seekbarGreen, seekbarRed, seekbarWhite,
          bindingSidebar, bindingToolbarMemory, tvMemoryColor, tvTimeHr, tvTimeMin, tvTimeSec,
          txtCustom, txtCustomBlue, txtCustomBlueValue, txtCustomGreen, txtCustomGreenValue,
          txtCustomRed, txtCustomRedValue, txtCustomWhite, txtCustomWhiteValue,
          bindingViewCloseMask2);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Raising the error at bind time means a layout lacking a required ID fails at once, rather
    // than leaving a null field that would fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
