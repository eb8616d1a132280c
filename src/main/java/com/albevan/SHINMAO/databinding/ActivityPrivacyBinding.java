/*
 * Binds the activity_privacy layout, whose root is a DrawerLayout, to typed fields. inflate
 * creates the view tree and passes its root to bind. bind finds a WebView and three included
 * layouts by ID and wraps the includes in their own binding classes before calling the private
 * constructor. If any required view is absent, bind throws and no instance is made.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView; bind casts the root instead of searching for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final SidebarBinding sidebar;

  @NonNull
  public final ToolbarBinding toolbarPrivacy;

  @NonNull
  public final WebView wvPrivacy;

  private ActivityPrivacyBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ProgressBinding progress,
      @NonNull SidebarBinding sidebar, @NonNull ToolbarBinding toolbarPrivacy,
      @NonNull WebView wvPrivacy) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.progress = progress;
    this.sidebar = sidebar;
    this.toolbarPrivacy = toolbarPrivacy;
    this.wvPrivacy = wvPrivacy;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout parameters. The addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the first missing view in the order
    // progress, sidebar, toolbar_privacy, wv_privacy.
    missingId: {
      // Throws ClassCastException if the root view is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.progress;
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

      id = R.id.toolbar_privacy;
      View toolbarPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrivacy == null) {
        break missingId;
      }
      ToolbarBinding toolbarPrivacyBinding = ToolbarBinding.bind(toolbarPrivacy);

      id = R.id.wv_privacy;
      WebView wvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (wvPrivacy == null) {
        break missingId;
      }

      return new ActivityPrivacyBinding((DrawerLayout) rootView, drawerLayout, progressBinding,
          sidebarBinding, toolbarPrivacyBinding, wvPrivacy);
    }
    // Turns the int ID into a name such as package:id/wv_privacy for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
