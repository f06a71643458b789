/*
 * Connects SettingActivity to its layout: it assigns four bound view fields and attaches a click
 * listener to nine rows, all forwarding to the activity's single onClick, which dispatches by id.
 * Each clickable view is kept in its own field solely so unbind can remove its listener.
 * Construction must follow setContentView, and unbind may run once; afterwards the target's bound
 * fields are null.
 */
package com.milaria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private SettingActivity target;

  /**
   * The nine view fields below exist only so unbind can clear their listeners.
   */
  private View viewPrivacyPolicy;

  private View viewBtnPraise;

  private View viewUserProtocol;

  private View viewCheckUpdate;

  private View viewAdSettingLayout;

  private View viewFeedbackLayout;

  private View viewBackupsLayout;

  private View viewBtnRectify;

  private View viewCheckBt;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as root, so all ids are searched across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has a different type, so a layout change
    // that drops one of these views fails at bind time.
    target.btnLatLon = Utils.findRequiredViewAsType(source, R.id.btn_lat_lon, "field 'btnLatLon'", ImageView.class);
    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // All nine clickable rows forward to the same onClick; which branch runs depends only on the
    // clicked view's id.
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    viewPrivacyPolicy = view;
    // The debouncing listener drops a rapid second tap, so a double tap does not open a screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
    viewBtnPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_setting_layout, "method 'onClick'");
    viewAdSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_layout, "method 'onClick'");
    viewFeedbackLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backups_layout, "method 'onClick'");
    viewBackupsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rectify, "method 'onClick'");
    viewBtnRectify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_bt, "method 'onClick'");
    viewCheckBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second call, which would otherwise fail on the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these leaves the activity without view references, so any later use of them in
    // SettingActivity throws a NullPointerException.
    target.btnLatLon = null;
    target.appInfoLayout = null;
    target.appInfoText = null;
    target.titleText = null;

    // Detaching each listener releases the anonymous class that holds the activity.
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewBtnPraise.setOnClickListener(null);
    viewBtnPraise = null;
    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewAdSettingLayout.setOnClickListener(null);
    viewAdSettingLayout = null;
    viewFeedbackLayout.setOnClickListener(null);
    viewFeedbackLayout = null;
    viewBackupsLayout.setOnClickListener(null);
    viewBackupsLayout = null;
    viewBtnRectify.setOnClickListener(null);
    viewBtnRectify = null;
    viewCheckBt.setOnClickListener(null);
    viewCheckBt = null;
  }
}
