/*
 * Gives the progress dialog typed access to dialog_progress: a cancel button, a ProgressBar and
 * two text views for status and progress. bind checks btn_cancel, pb_progress, tv_ota_status and
 * tv_progress in that order. It throws with the resource name of the first absent id and casts the
 * root to LinearLayout.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

/**
 * Holds the views of dialog_progress.
 */
public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvOtaStatus;

  @NonNull
  public final TextView tvProgress;

  private DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel, @NonNull ProgressBar pbProgress, @NonNull TextView tvOtaStatus, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.pbProgress = pbProgress;
    this.tvOtaStatus = tvOtaStatus;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only provides layout params. The
    // attachToParent flag is carried out by addView below.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each failed lookup skip to the throw with id still set. For example, a layout
    // lacking tv_progress passes three checks and then reports tv_progress.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_ota_status;
      // If a later view is missing, the views already found are dropped, so a half-filled binding
      // is never returned.
      TextView tvOtaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaStatus == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new DialogProgressBinding((LinearLayout) rootView, btnCancel, pbProgress, tvOtaStatus, tvProgress);
    }
    // This is only reached through a break, so id is always one of the four ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
