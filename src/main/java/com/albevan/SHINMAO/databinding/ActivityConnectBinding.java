/*
 * Holds typed references to the views of the activity_connect layout, whose root is a
 * DrawerLayout. Both inflate methods inflate that layout and pass its root to bind. bind looks up
 * each child by ID in a fixed order, wraps the included progress, sidebar and toolbar views in
 * their own binding objects, and hands everything to the private constructor. If a lookup returns
 * null, bind stops at that view and throws a NullPointerException naming its resource ID, so a
 * binding is only built once every view was found.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class ActivityConnectBinding implements ViewBinding {
  /**
   * bind passes the same root object both here and as drawerLayout; getRoot returns this one.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgConnectBg;

  @NonNull
  public final ImageView imgConnectDeviceBg;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageButton imgScan;

  /**
   * Exposes the binding built over the included view with ID progress, not the raw included view.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final RecyclerView rvConnectDevice;

  @NonNull
  public final SidebarBinding sidebar;

  @NonNull
  public final ToolbarBinding toolbarConnect;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup succeeded.
   */
  private ActivityConnectBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgConnectBg,
      @NonNull ImageView imgConnectDeviceBg, @NonNull ImageView imgLogo,
      @NonNull ImageButton imgScan, @NonNull ProgressBinding progress,
      @NonNull RecyclerView rvConnectDevice, @NonNull SidebarBinding sidebar,
      @NonNull ToolbarBinding toolbarConnect) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.imgConnectBg = imgConnectBg;
    this.imgConnectDeviceBg = imgConnectDeviceBg;
    this.imgLogo = imgLogo;
    this.imgScan = imgScan;
    this.progress = progress;
    this.rvConnectDevice = rvConnectDevice;
    this.sidebar = sidebar;
    this.toolbarConnect = toolbarConnect;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so that bind receives the layout's own root
    // rather than the parent; when attaching is asked for, the view is added by hand below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // The cast assumes the layout root is a DrawerLayout; binding any other view type throws
      // ClassCastException before any lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // id is set before each lookup so that at a break it still holds the ID that failed; if
      // img_logo is absent, the message names img_logo and the IDs after it are never checked.
      id = R.id.img_connect_bg;
      ImageView imgConnectBg = ViewBindings.findChildViewById(rootView, id);
      if (imgConnectBg == null) {
        break missingId;
      }

      id = R.id.img_connect_device_bg;
      ImageView imgConnectDeviceBg = ViewBindings.findChildViewById(rootView, id);
      if (imgConnectDeviceBg == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_scan;
      ImageButton imgScan = ViewBindings.findChildViewById(rootView, id);
      if (imgScan == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBinding binding_progress = ProgressBinding.bind(progress);

      id = R.id.rv_connect_device;
      RecyclerView rvConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectDevice == null) {
        break missingId;
      }

      id = R.id.sidebar;
      View sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }
      SidebarBinding binding_sidebar = SidebarBinding.bind(sidebar);

      id = R.id.toolbar_connect;
      View toolbarConnect = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConnect == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarConnect = ToolbarBinding.bind(toolbarConnect);

      return new ActivityConnectBinding((DrawerLayout) rootView, drawerLayout, imgConnectBg,
          imgConnectDeviceBg, imgLogo, imgScan, binding_progress, rvConnectDevice, binding_sidebar,
          binding_toolbarConnect);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
