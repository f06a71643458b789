/*
 * Binds four tab radio buttons of MainActivity by id and routes each one's clicks to
 * MainActivity.onClick. Each view is found once, cast to RadioButton into the activity field, and
 * also kept in its own field here so unbind can detach its listener. Clicks pass through
 * DebouncingOnClickListener, which ignores further clicks until the main thread re-enables it
 * after the current one.
 */
package com.milaria;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public View tabMapView;
  public View tabCompassView;
  public View tabDataView;
  public View tabPhotoView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_map, "field 'tabMap' and method 'onClick'");
    // castView throws, naming the field, when the id resolves to a view that is not a RadioButton.
    target.tabMap = Utils.castView(view, R.id.tab_map, "field 'tabMap'", RadioButton.class);
    tabMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_compass, "field 'tabConpass' and method 'onClick'");
    target.tabConpass = Utils.castView(view, R.id.tab_compass, "field 'tabConpass'", RadioButton.class);
    tabCompassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_data, "field 'tabData' and method 'onClick'");
    target.tabData = Utils.castView(view, R.id.tab_data, "field 'tabData'", RadioButton.class);
    tabDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_photo, "field 'tabPhoto' and method 'onClick'");
    target.tabPhoto = Utils.castView(view, R.id.tab_photo, "field 'tabPhoto'", RadioButton.class);
    tabPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMap = null;
    target.tabConpass = null;
    target.tabData = null;
    target.tabPhoto = null;

    // Listeners are removed through the views stored here, because the activity fields were just
    // set to null.
    tabMapView.setOnClickListener(null);
    tabMapView = null;
    tabCompassView.setOnClickListener(null);
    tabCompassView = null;
    tabDataView.setOnClickListener(null);
    tabDataView = null;
    tabPhotoView.setOnClickListener(null);
    tabPhotoView = null;
  }
}
