/*
 * Wraps the progress layout, whose root is the only view it exposes. bind does no id lookups. It
 * rejects a null view with a NullPointerException and casts any other view to FrameLayout, which
 * throws ClassCastException for other types.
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
 * Binding for progress, the busy overlay; callers only show or hide its root.
 */
public final class ProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // This check is explicit because the annotation does not stop a Java caller from passing null.
    // The message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ProgressBinding((FrameLayout) rootView);
  }
}
