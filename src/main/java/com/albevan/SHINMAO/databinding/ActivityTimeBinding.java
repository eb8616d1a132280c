/*
 * Gives typed access to the activity_time layout, whose root is a ConstraintLayout. It holds an
 * ImageButton, a RecyclerView, a ConstraintLayout and an included progress layout. inflate builds
 * the tree and passes the root to bind. bind looks up each view by ID in turn and either returns a
 * complete binding or throws, naming the first missing ID.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class ActivityTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imgDown;

  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final RecyclerView rvTime;

  /**
   * A plain ConstraintLayout found directly by ID, not a nested binding like progress.
   */
  @NonNull
  public final ConstraintLayout toolbarTime;

  private ActivityTimeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton imgDown,
      @NonNull ProgressBinding progress, @NonNull RecyclerView rvTime,
      @NonNull ConstraintLayout toolbarTime) {
    this.rootView = rootView;
    this.imgDown = imgDown;
    this.progress = progress;
    this.rvTime = rvTime;
    this.toolbarTime = toolbarTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so parent only sets layout parameters here.
    // The addView below needs parent to be non-null when attaching.
    View root = inflater.inflate(R.layout.activity_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID first so the code after this block can report which view caused
    // the break. For example, if img_down is found but progress is missing, id ends as
    // R.id.progress.
    missingId: {
      id = R.id.img_down;
      ImageButton imgDown = ViewBindings.findChildViewById(rootView, id);
      if (imgDown == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBinding progressBinding = ProgressBinding.bind(progress);

      id = R.id.rv_time;
      RecyclerView rvTime = ViewBindings.findChildViewById(rootView, id);
      if (rvTime == null) {
        break missingId;
      }

      id = R.id.toolbar_time;
      ConstraintLayout toolbarTime = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTime == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new ActivityTimeBinding((ConstraintLayout) rootView, imgDown, progressBinding, rvTime,
          toolbarTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
