/*
 * Gives screens typed access to the sidebar layout: six TextView entries, the plain views line6
 * and line7, and the firmware version text. inflate passes the loaded root to bind. bind checks
 * all nine ids in field order, stops at the first absent one and throws with its resource name.
 * The root is cast to LinearLayout.
 */
package com.albevan.SHINMAO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.albevan.SHINMAO.R;

/**
 * Holds the views of sidebar, the drawer menu of the device screens.
 */
public final class SidebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The btn fields are declared as TextView, so any TextView subclass in the layout binds here,
   * while other view types fail the cast.
   */
  @NonNull
  public final TextView btnInfo;

  @NonNull
  public final TextView btnList;

  @NonNull
  public final TextView btnName;

  @NonNull
  public final TextView btnOta;

  @NonNull
  public final TextView btnPrivacy;

  @NonNull
  public final TextView btnReset;

  /**
   * line6 and line7 are typed as plain View, so any view with those ids satisfies the binding.
   * Only their presence is checked.
   */
  @NonNull
  public final View line6;

  @NonNull
  public final View line7;

  /**
   * AppStartTest compares this view's text with MyApplication.version after opening the sidebar
   * through the toolbar icon.
   */
  @NonNull
  public final TextView tvFirmwareVersion;

  private SidebarBinding(@NonNull LinearLayout rootView, @NonNull TextView btnInfo, @NonNull TextView btnList, @NonNull TextView btnName, @NonNull TextView btnOta, @NonNull TextView btnPrivacy, @NonNull TextView btnReset, @NonNull View line6, @NonNull View line7, @NonNull TextView tvFirmwareVersion) {
    this.rootView = rootView;
    this.btnInfo = btnInfo;
    this.btnList = btnList;
    this.btnName = btnName;
    this.btnOta = btnOta;
    this.btnPrivacy = btnPrivacy;
    this.btnReset = btnReset;
    this.line6 = line6;
    this.line7 = line7;
    this.tvFirmwareVersion = tvFirmwareVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached. attachToParent is carried out by addView here and needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups in sequence share this exit. Whichever view is null first breaks out with id
    // left on it. For example, a missing btn_ota is reported even if later ids are also absent.
    missingId: {
      id = R.id.btn_info;
      TextView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btn_list;
      TextView btnList = ViewBindings.findChildViewById(rootView, id);
      if (btnList == null) {
        break missingId;
      }

      id = R.id.btn_name;
      TextView btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      id = R.id.btn_ota;
      TextView btnOta = ViewBindings.findChildViewById(rootView, id);
      if (btnOta == null) {
        break missingId;
      }

      id = R.id.btn_privacy;
      TextView btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.line6;
      View line6 = ViewBindings.findChildViewById(rootView, id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.line7;
      View line7 = ViewBindings.findChildViewById(rootView, id);
      if (line7 == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeed, and the cast needs a LinearLayout
      // root.
      return new SidebarBinding((LinearLayout) rootView, btnInfo, btnList, btnName, btnOta, btnPrivacy, btnReset, line6, line7, tvFirmwareVersion);
    }
    // getResourceName turns the int id back into a readable package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
