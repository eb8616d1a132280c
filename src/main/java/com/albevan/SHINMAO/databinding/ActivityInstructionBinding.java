/*
 * Holds typed references to the views of the activity_instruction layout: a DrawerLayout root, a
 * WebView, and included progress, sidebar and toolbar views wrapped in their own bindings. The
 * inflate methods inflate the layout and pass its root to bind. bind resolves the four children by
 * ID in order and throws a NullPointerException naming the first missing one, so a binding is only
 * created when all are present.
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

public final class ActivityInstructionBinding implements ViewBinding {
  /**
   * bind casts the same root view for both this and drawerLayout, so the two fields hold one
   * object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final SidebarBinding sidebar;

  @NonNull
  public final ToolbarBinding toolbarInstruction;

  @NonNull
  public final WebView wvPrivacy;

  private ActivityInstructionBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ProgressBinding progress,
      @NonNull SidebarBinding sidebar, @NonNull ToolbarBinding toolbarInstruction,
      @NonNull WebView wvPrivacy) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.progress = progress;
    this.sidebar = sidebar;
    this.toolbarInstruction = toolbarInstruction;
    this.wvPrivacy = wvPrivacy;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind gets the layout root; when attaching is asked
    // for, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a DrawerLayout throws
      // ClassCastException at once.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBinding binding_progress = ProgressBinding.bind(progress);

      id = R.id.sidebar;
      View sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }
      SidebarBinding binding_sidebar = SidebarBinding.bind(sidebar);

      id = R.id.toolbar_instruction;
      View toolbarInstruction = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInstruction == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInstruction = ToolbarBinding.bind(toolbarInstruction);

      // Looked up last: if both toolbar_instruction and wv_privacy are missing, the message names
      // only toolbar_instruction.
      id = R.id.wv_privacy;
      WebView wvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (wvPrivacy == null) {
        break missingId;
      }

      return new ActivityInstructionBinding((DrawerLayout) rootView, drawerLayout,
          binding_progress, binding_sidebar, binding_toolbarInstruction, wvPrivacy);
    }
    // id still holds the ID of the lookup that broke out, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
