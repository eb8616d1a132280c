/*
 * Gives the scan screen typed access to the views of activity_scan. Both inflate overloads end in
 * bind. bind looks up each required child by id and wraps the progress and toolbar_scan includes
 * in their own bindings. If any lookup fails, it throws with the resource name of the missing
 * view.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

/**
 * Holds the views of activity_scan.
 */
public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final RecyclerView rvScanDevice;

  @NonNull
  public final ToolbarBinding toolbarScan;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBinding progress, @NonNull RecyclerView rvScanDevice, @NonNull ToolbarBinding toolbarScan) {
    this.rootView = rootView;
    this.progress = progress;
    this.rvScanDevice = rvScanDevice;
    this.toolbarScan = toolbarScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent only lends layout params. The addView below
    // does the attaching, which keeps a single path into bind.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming that view. For example, a layout lacking
    // rv_scan_device exits at that step, and the exception names rv_scan_device.
    missingId: {
      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // This is built before the later lookups, so it is discarded if rv_scan_device or
      // toolbar_scan is missing.
      ProgressBinding binding_progress = ProgressBinding.bind(progress);

      id = R.id.rv_scan_device;
      RecyclerView rvScanDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvScanDevice == null) {
        break missingId;
      }

      id = R.id.toolbar_scan;
      View toolbarScan = ViewBindings.findChildViewById(rootView, id);
      if (toolbarScan == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarScan = ToolbarBinding.bind(toolbarScan);

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new ActivityScanBinding((ConstraintLayout) rootView, binding_progress, rvScanDevice, binding_toolbarScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
