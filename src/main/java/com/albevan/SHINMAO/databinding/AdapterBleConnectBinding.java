/*
 * Binds one adapter_ble_connect view tree, whose root is a ConstraintLayout, to an ImageView, a
 * TextView and a divider View. inflate creates the tree, and bind finds the three children by ID.
 * If any is missing, bind throws, so every instance holds all three.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class AdapterBleConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgState;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Typed only as View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View viewConnectDivider;

  private AdapterBleConnectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgState,
      @NonNull TextView tvDeviceName, @NonNull View viewConnectDivider) {
    this.rootView = rootView;
    this.imgState = imgState;
    this.tvDeviceName = tvDeviceName;
    this.viewConnectDivider = viewConnectDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBleConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the root that parent's layout parameters
   * without adding it. Passing true adds it through addView and requires a non-null parent.
   */
  @NonNull
  public static AdapterBleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_ble_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBleConnectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run img_state, tv_device_name, view_connect_divider in that order. id keeps the last
    // one tried, which is the missing one when the block is left by break.
    missingId: {
      id = R.id.img_state;
      ImageView imgState = ViewBindings.findChildViewById(rootView, id);
      if (imgState == null) {
        break missingId;
      }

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

      return new AdapterBleConnectBinding((ConstraintLayout) rootView, imgState, tvDeviceName,
          viewConnectDivider);
    }
    // For example, a missing divider gives a message ending in id/view_connect_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
