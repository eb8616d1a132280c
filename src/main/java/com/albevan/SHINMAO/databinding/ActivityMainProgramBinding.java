/*
 * Holds typed references to the views of the activity_main_program layout, whose root is a
 * DrawerLayout. Either inflate overload builds the view tree and hands its root to bind. bind
 * finds each child by ID in a fixed order and wraps the four included layouts in their own binding
 * classes. Only when every view is found does it call the private constructor. All fields are
 * final and point into that one tree, and the top view is reached through getRoot.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;
import com.albevan.SHINMAO.ui.activity.canvas.CanvasInit;
import com.albevan.SHINMAO.ui.activity.canvas.CanvasProgram;

public final class ActivityMainProgramBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, because bind casts rootView for both; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnCloudy;

  @NonNull
  public final ImageButton btnMemory;

  @NonNull
  public final ImageButton btnNight;

  @NonNull
  public final ImageButton btnOrigin;

  @NonNull
  public final ImageButton btnSchedule;

  /**
   * Typed as ImageView rather than ImageButton like the other btn fields, so callers get only
   * ImageView methods.
   */
  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final ImageButton btnSunny;

  @NonNull
  public final ImageButton btnThunder;

  @NonNull
  public final CanvasInit canvasInit;

  @NonNull
  public final CanvasProgram canvasProgram;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgMainBg;

  @NonNull
  public final LinearLayout imgTrack3;

  @NonNull
  public final LinearLayout imgTrack4;

  /**
   * progress, sidebar, toolbarProgram and viewCloseMask2 hold binding objects that bind built from
   * the included views, not the views themselves.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final SidebarBinding sidebar;

  @NonNull
  public final ToolbarBinding toolbarProgram;

  @NonNull
  public final TextClock txtClock;

  @NonNull
  public final ProgressMaskBinding viewCloseMask2;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private ActivityMainProgramBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageButton btnCloudy, @NonNull ImageButton btnMemory, @NonNull ImageButton btnNight,
      @NonNull ImageButton btnOrigin, @NonNull ImageButton btnSchedule,
      @NonNull ImageView btnSetting, @NonNull ImageButton btnSunny,
      @NonNull ImageButton btnThunder, @NonNull CanvasInit canvasInit,
      @NonNull CanvasProgram canvasProgram, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView imgMainBg, @NonNull LinearLayout imgTrack3,
      @NonNull LinearLayout imgTrack4, @NonNull ProgressBinding progress,
      @NonNull SidebarBinding sidebar, @NonNull ToolbarBinding toolbarProgram,
      @NonNull TextClock txtClock, @NonNull ProgressMaskBinding viewCloseMask2) {
    this.rootView = rootView;
    this.btnCloudy = btnCloudy;
    this.btnMemory = btnMemory;
    this.btnNight = btnNight;
    this.btnOrigin = btnOrigin;
    this.btnSchedule = btnSchedule;
    this.btnSetting = btnSetting;
    this.btnSunny = btnSunny;
    this.btnThunder = btnThunder;
    this.canvasInit = canvasInit;
    this.canvasProgram = canvasProgram;
    this.drawerLayout = drawerLayout;
    this.imgMainBg = imgMainBg;
    this.imgTrack3 = imgTrack3;
    this.imgTrack4 = imgTrack4;
    this.progress = progress;
    this.sidebar = sidebar;
    this.toolbarProgram = toolbarProgram;
    this.txtClock = txtClock;
    this.viewCloseMask2 = viewCloseMask2;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout parameters from one and the caller must place
   * getRoot() into a window or hierarchy itself.
   */
  @NonNull
  public static ActivityMainProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent only supplies matching layout parameters, and
    // attaching is done by the addView below.
    View root = inflater.inflate(R.layout.activity_main_program, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with ClassCastException if rootView is not a DrawerLayout, and never returns a partly
   * filled binding.
   */
  @NonNull
  public static ActivityMainProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that was not found.
    // Views are checked in the order written, so only the first missing one is reported.
    missingId: {
      id = R.id.btn_cloudy;
      ImageButton btnCloudy = ViewBindings.findChildViewById(rootView, id);
      if (btnCloudy == null) {
        break missingId;
      }

      id = R.id.btn_memory;
      ImageButton btnMemory = ViewBindings.findChildViewById(rootView, id);
      if (btnMemory == null) {
        break missingId;
      }

      id = R.id.btn_night;
      ImageButton btnNight = ViewBindings.findChildViewById(rootView, id);
      if (btnNight == null) {
        break missingId;
      }

      id = R.id.btn_origin;
      ImageButton btnOrigin = ViewBindings.findChildViewById(rootView, id);
      if (btnOrigin == null) {
        break missingId;
      }

      id = R.id.btn_schedule;
      ImageButton btnSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      ImageView btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btn_sunny;
      ImageButton btnSunny = ViewBindings.findChildViewById(rootView, id);
      if (btnSunny == null) {
        break missingId;
      }

      id = R.id.btn_thunder;
      ImageButton btnThunder = ViewBindings.findChildViewById(rootView, id);
      if (btnThunder == null) {
        break missingId;
      }

      id = R.id.canvas_init;
      CanvasInit canvasInit = ViewBindings.findChildViewById(rootView, id);
      if (canvasInit == null) {
        break missingId;
      }

      id = R.id.canvas_program;
      CanvasProgram canvasProgram = ViewBindings.findChildViewById(rootView, id);
      if (canvasProgram == null) {
        break missingId;
      }

      // The drawer is the root itself, so it is cast rather than searched for and cannot be
      // missing.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.img_main_bg;
      ImageView imgMainBg = ViewBindings.findChildViewById(rootView, id);
      if (imgMainBg == null) {
        break missingId;
      }

      id = R.id.img_track_3;
      LinearLayout imgTrack3 = ViewBindings.findChildViewById(rootView, id);
      if (imgTrack3 == null) {
        break missingId;
      }

      id = R.id.img_track_4;
      LinearLayout imgTrack4 = ViewBindings.findChildViewById(rootView, id);
      if (imgTrack4 == null) {
        break missingId;
      }

      id = R.id.progress;
      // Included layouts are looked up as plain View and then passed to the matching binding
      // class's bind.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBinding progressBinding = ProgressBinding.bind(progress);

      id = R.id.sidebar;
      View sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }
      SidebarBinding sidebarBinding = SidebarBinding.bind(sidebar);

      id = R.id.toolbar_program;
      View toolbarProgram = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgram == null) {
        break missingId;
      }
      ToolbarBinding toolbarProgramBinding = ToolbarBinding.bind(toolbarProgram);

      id = R.id.txt_clock;
      TextClock txtClock = ViewBindings.findChildViewById(rootView, id);
      if (txtClock == null) {
        break missingId;
      }

      id = R.id.view_close_mask_2;
      View viewCloseMask2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCloseMask2 == null) {
        break missingId;
      }
      ProgressMaskBinding viewCloseMask2Binding = ProgressMaskBinding.bind(viewCloseMask2);

      // Reached only after all eighteen lookups succeed; rootView is passed twice, as the root and
      // as drawerLayout.
      return new ActivityMainProgramBinding((DrawerLayout) rootView, btnCloudy, btnMemory, btnNight,
          btnOrigin, btnSchedule, btnSetting, btnSunny, btnThunder, canvasInit, canvasProgram,
          drawerLayout, imgMainBg, imgTrack3, imgTrack4, progressBinding, sidebarBinding,
          toolbarProgramBinding, txtClock, viewCloseMask2Binding);
    }
    // getResourceName turns the int ID into a name of the form package:id/entry, so a missing
    // btn_night gives a message ending in id/btn_night.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
