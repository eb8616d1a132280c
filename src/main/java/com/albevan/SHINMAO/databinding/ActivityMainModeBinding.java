/*
 * Collects typed references to the views of the activity_main_mode layout: the eight image
 * buttons, the two custom canvases, the background and mode images, two linear layouts, the mode
 * label and four included layouts. inflate inflates the layout and forwards its root to bind, and
 * bind can also be called on an existing root. bind resolves every ID under the root in a fixed
 * order and returns a complete object, or throws naming the first ID it cannot find.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;
import com.albevan.SHINMAO.ui.activity.canvas.CanvasMode;
import com.albevan.SHINMAO.ui.activity.canvas.CanvasModeF;

/**
 * All fields are final and are set once in the private constructor, which only bind calls.
 */
public final class ActivityMainModeBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; bind obtains both by casting the layout root.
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

  @NonNull
  public final ImageButton btnSetting;

  @NonNull
  public final ImageButton btnSunny;

  @NonNull
  public final ImageButton btnThunder;

  /**
   * Typed as the app's own canvas view classes, so a view with this ID that has another class
   * fails with a ClassCastException when bind assigns it.
   */
  @NonNull
  public final CanvasMode canvasMode;

  @NonNull
  public final CanvasModeF canvasModeF;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgMainBg;

  @NonNull
  public final ImageView imgMode;

  /**
   * Declared as LinearLayout, so bind requires the view under img_track_3 to be a LinearLayout or
   * the assignment throws; the same holds for imgTrack4.
   */
  @NonNull
  public final LinearLayout imgTrack3;

  @NonNull
  public final LinearLayout imgTrack4;

  /**
   * Nested bindings for the included progress, sidebar, toolbar_mode and view_close_mask_2
   * layouts; their children are reached through these objects.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final SidebarBinding sidebar;

  @NonNull
  public final ToolbarBinding toolbarMode;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final ProgressMaskBinding viewCloseMask2;

  /**
   * Copies the arguments without validation; bind has already rejected any null before calling it.
   */
  private ActivityMainModeBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton btnCloudy,
      @NonNull ImageButton btnMemory, @NonNull ImageButton btnNight, @NonNull ImageButton btnOrigin,
      @NonNull ImageButton btnSchedule, @NonNull ImageButton btnSetting,
      @NonNull ImageButton btnSunny, @NonNull ImageButton btnThunder,
      @NonNull CanvasMode canvasMode, @NonNull CanvasModeF canvasModeF,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgMainBg, @NonNull ImageView imgMode,
      @NonNull LinearLayout imgTrack3, @NonNull LinearLayout imgTrack4,
      @NonNull ProgressBinding progress, @NonNull SidebarBinding sidebar,
      @NonNull ToolbarBinding toolbarMode, @NonNull TextView tvMode,
      @NonNull ProgressMaskBinding viewCloseMask2) {
    this.rootView = rootView;
    this.btnCloudy = btnCloudy;
    this.btnMemory = btnMemory;
    this.btnNight = btnNight;
    this.btnOrigin = btnOrigin;
    this.btnSchedule = btnSchedule;
    this.btnSetting = btnSetting;
    this.btnSunny = btnSunny;
    this.btnThunder = btnThunder;
    this.canvasMode = canvasMode;
    this.canvasModeF = canvasModeF;
    this.drawerLayout = drawerLayout;
    this.imgMainBg = imgMainBg;
    this.imgMode = imgMode;
    this.imgTrack3 = imgTrack3;
    this.imgTrack4 = imgTrack4;
    this.progress = progress;
    this.sidebar = sidebar;
    this.toolbarMode = toolbarMode;
    this.tvMode = tvMode;
    this.viewCloseMask2 = viewCloseMask2;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so root stays the layout's own root, and then adds it by hand when
    // asked; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the ID in id before the lookup, so a break exits with id naming the view that
   * was absent. For example, if btn_cloudy is found but btn_memory is missing, the exception names
   * btn_memory and no later ID is searched.
   */
  @NonNull
  public static ActivityMainModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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
      ImageButton btnSetting = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.canvas_mode;
      CanvasMode canvasMode = ViewBindings.findChildViewById(rootView, id);
      if (canvasMode == null) {
        break missingId;
      }

      id = R.id.canvas_mode_f;
      CanvasModeF canvasModeF = ViewBindings.findChildViewById(rootView, id);
      if (canvasModeF == null) {
        break missingId;
      }

      // The root itself is used as the drawer layout without a lookup; a root of another type
      // throws a ClassCastException here, after the ten button and canvas checks above.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.img_main_bg;
      ImageView imgMainBg = ViewBindings.findChildViewById(rootView, id);
      if (imgMainBg == null) {
        break missingId;
      }

      id = R.id.img_mode;
      ImageView imgMode = ViewBindings.findChildViewById(rootView, id);
      if (imgMode == null) {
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
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Runs only after the null check above, so ProgressBinding.bind always receives the view
      // found under the progress ID.
      ProgressBinding bindingProgress = ProgressBinding.bind(progress);

      id = R.id.sidebar;
      View sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }
      SidebarBinding bindingSidebar = SidebarBinding.bind(sidebar);

      id = R.id.toolbar_mode;
      View toolbarMode = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMode == null) {
        break missingId;
      }
      ToolbarBinding bindingToolbarMode = ToolbarBinding.bind(toolbarMode);

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.view_close_mask_2;
      View viewCloseMask2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCloseMask2 == null) {
        break missingId;
      }
      ProgressMaskBinding bindingViewCloseMask2 = ProgressMaskBinding.bind(viewCloseMask2);

      // Reached only when every required view was found, so each field of the new object is set.
      return new ActivityMainModeBinding((DrawerLayout) rootView, btnCloudy, btnMemory, btnNight,
          btnOrigin, btnSchedule, btnSetting, btnSunny, btnThunder, canvasMode, canvasModeF,
          drawerLayout, imgMainBg, imgMode, imgTrack3, imgTrack4, bindingProgress, bindingSidebar,
          bindingToolbarMode, tvMode, bindingViewCloseMask2);
    }
    // Converts the numeric ID of the first missing view into its resource name, so the exception
    // message identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
