/*
 * Binds an adapter_ble_scan view tree, whose root is a ConstraintLayout, to a TextView and a
 * divider View. These are the same two fields AdapterBleConnectBinding has, without the state
 * image. inflate builds the tree, and bind finds both children by ID and throws if either is
 * missing.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class AdapterBleScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final View viewConnectDivider;

  private AdapterBleScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDeviceName, @NonNull View viewConnectDivider) {
    this.rootView = rootView;
    this.tvDeviceName = tvDeviceName;
    this.viewConnectDivider = viewConnectDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBleScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBleScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When attachToParent is true, the addView below adds the
    // root and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_ble_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBleScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tv_device_name is missing, break leaves id equal to R.id.tv_device_name, and
    // view_connect_divider is never looked up.
    missingId: {
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.view_connect_divider;
      View viewConnectDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewConnectDivider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new AdapterBleScanBinding((ConstraintLayout) rootView, tvDeviceName,
          viewConnectDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
