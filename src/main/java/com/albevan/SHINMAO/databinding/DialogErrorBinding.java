/*
 * Gives the error dialog typed access to the title of dialog_error and its one confirm button.
 * Either inflate overload loads the layout and calls bind. bind requires btn_confirm and then
 * dialog_title, throws naming the first absent id, and casts the root to LinearLayout.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

/**
 * Holds the views of dialog_error.
 */
public final class DialogErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView dialogTitle;

  private DialogErrorBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, the view is added here,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id on the view that was not found. For example, with dialog_title
    // missing, btn_confirm passes and then dialog_title is reported.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // This fails with ClassCastException if the root is another view type.
      return new DialogErrorBinding((LinearLayout) rootView, btnConfirm, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
