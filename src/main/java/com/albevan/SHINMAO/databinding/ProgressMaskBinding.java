/*
 * Wraps progress_mask, exposing only its FrameLayout root and no child views. Both inflate
 * overloads load the layout and pass it to bind, which needs a non-null root and casts it to
 * FrameLayout.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.albevan.SHINMAO.R;

/**
 * Binding for progress_mask, the overlay shown while the light is off.
 */
public final class ProgressMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ProgressMaskBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If requested, the view is attached with addView after inflating, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressMaskBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so null is rejected here with the parameter name as
    // the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ProgressMaskBinding((FrameLayout) rootView);
  }
}
