/*
 * Binds an adapter_color view tree, whose root is a ConstraintLayout, to a CardView, an ImageView,
 * a nested ConstraintLayout and a TextView. inflate creates the tree and passes its root to bind.
 * bind finds the four children by ID in turn and builds the binding only if all are found;
 * otherwise it throws, naming the missing ID.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

public final class AdapterColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView iconColor;

  @NonNull
  public final ImageView imgEdit;

  /**
   * Found below the root by ID, so it is a different view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout layoutColor;

  @NonNull
  public final TextView txtName;

  private AdapterColorBinding(@NonNull ConstraintLayout rootView, @NonNull CardView iconColor,
      @NonNull ImageView imgEdit, @NonNull ConstraintLayout layoutColor,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.imgEdit = imgEdit;
    this.layoutColor = layoutColor;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, addView does it and parent must
    // not be null.
    View root = inflater.inflate(R.layout.adapter_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is icon_color, img_edit, layout_color, txt_name; id holds the one being tried, so a
    // break reports the first one missing.
    missingId: {
      id = R.id.icon_color;
      CardView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.img_edit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.layout_color;
      ConstraintLayout layoutColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutColor == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new AdapterColorBinding((ConstraintLayout) rootView, iconColor, imgEdit, layoutColor,
          txtName);
    }
    // The ID is turned into its resource name, such as package:id/txt_name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
