/*
 * Binds one adapter_list view tree, whose root is a MaterialCardView, to an ImageButton, a
 * CardView, an ImageView, a ConstraintLayout and two TextViews. inflate builds the tree and passes
 * its root to bind. bind looks up the six children by ID in a fixed order and either returns a
 * binding holding all of them or throws, naming the first one not found.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.albevan.SHINMAO.R;

public final class AdapterListBinding implements ViewBinding {
  /**
   * The root is a MaterialCardView, so getRoot returns that type and bind casts the incoming view
   * to it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnEdit;

  /**
   * A plain CardView inside the card root, separate from rootView itself.
   */
  @NonNull
  public final CardView cvColor;

  @NonNull
  public final ImageView imgNumber;

  @NonNull
  public final ConstraintLayout layoutTxt;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvTime;

  private AdapterListBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnEdit,
      @NonNull CardView cvColor, @NonNull ImageView imgNumber, @NonNull ConstraintLayout layoutTxt,
      @NonNull TextView tvColor, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.cvColor = cvColor;
    this.imgNumber = imgNumber;
    this.layoutTxt = layoutTxt;
    this.tvColor = tvColor;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. Passing a parent with attachToParent false only gives the root
    // matching layout parameters; true adds it via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is stored before each of the six lookups. For example, if tv_time alone is missing, the
    // first five succeed and the exception names tv_time.
    missingId: {
      id = R.id.btn_edit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.cv_color;
      CardView cvColor = ViewBindings.findChildViewById(rootView, id);
      if (cvColor == null) {
        break missingId;
      }

      id = R.id.img_number;
      ImageView imgNumber = ViewBindings.findChildViewById(rootView, id);
      if (imgNumber == null) {
        break missingId;
      }

      id = R.id.layout_txt;
      ConstraintLayout layoutTxt = ViewBindings.findChildViewById(rootView, id);
      if (layoutTxt == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new AdapterListBinding((MaterialCardView) rootView, btnEdit, cvColor, imgNumber,
          layoutTxt, tvColor, tvTime);
    }
    // getResourceName yields a name such as package:id/tv_time, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
