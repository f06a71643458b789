/*
 * Connects three views in a CompassFragment layout to that fragment. The constructor finds each
 * view by id under the source view and stores flash_icon and location_permission_text in fragment
 * fields. It sends clicks on all three views to the fragment's single OnClick method. unbind
 * undoes this exactly once, and a second call throws IllegalStateException.
 */
package com.milaria.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.R;

public class CompassFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind uses null here to detect a repeated call.
   */
  public CompassFragment target;

  /**
   * Held so unbind can detach this view's listener after the fragment field is cleared.
   */
  public View flashIconView;

  public View locationPermissionTextView;

  /**
   * Kept only for unbind, because setting_icon has no matching field in the fragment.
   */
  public View settingIconView;

  @UiThread
  public CompassFragment_ViewBinding(final CompassFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, and the description string names the affected field and method
    // in the error.
    view = Utils.findRequiredView(source, R.id.flash_icon, "field 'flashIcon' and method 'OnClick'");
    target.flashIcon = Utils.castView(view, R.id.flash_icon, "field 'flashIcon'", ImageView.class);
    flashIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same method, so OnClick has to tell the views apart by v's
        // id.
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_permission_text, "field 'locationPermissionText' and method 'OnClick'");
    target.locationPermissionText = Utils.castView(view, R.id.location_permission_text, "field 'locationPermissionText'", TextView.class);
    locationPermissionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_icon, "method 'OnClick'");
    settingIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flashIcon = null;
    target.locationPermissionText = null;

    // Detaching listeners drops each anonymous listener's reference to the fragment along with the
    // view reference.
    flashIconView.setOnClickListener(null);
    flashIconView = null;
    locationPermissionTextView.setOnClickListener(null);
    locationPermissionTextView = null;
    settingIconView.setOnClickListener(null);
    settingIconView = null;
  }
}
