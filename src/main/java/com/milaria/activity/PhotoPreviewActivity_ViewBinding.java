/*
 * Connects PhotoPreviewActivity's public view fields to views in its layout and routes clicks from
 * seven views to its OnClick method, following ButterKnife's Unbinder contract. The constructor
 * finds each view by id and casts it to the field's type. For clickable views it also keeps the
 * view in a field of its own, so unbind can later detach the listener. unbind clears the target's
 * fields and those listeners, and it may run only once.
 */
package com.milaria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.R;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  public PhotoPreviewActivity target;

  /**
   * Clickable views are held here apart from the target's fields, so their listeners can still be
   * removed after those fields are nulled.
   */
  public View backBtView;

  public View saveBtView;

  public View photoWhiteTranBgView;

  public View photoBlackTranBgView;

  public View photoWhiteBgView;

  public View photoBlackBgView;

  /**
   * The share view has no field on the activity and is kept only here.
   */
  public View shareBtView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set, as
   * onCreate does before ButterKnife.bind.
   */
  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
    this.target = target;

    // view is reused for each clickable id: found once, cast into the target field, then given a
    // listener.
    View view;
    // Required lookups throw an exception naming the field when the id is absent from the layout
    // or the view has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.photoPreview = Utils.findRequiredViewAsType(source, R.id.photo_preview, "field 'photoPreview'", RelativeLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'OnClick'");
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    backBtView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and forwards the rest
    // to OnClick, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'OnClick'");
    target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", TextView.class);
    saveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.latIcon = Utils.findRequiredViewAsType(source, R.id.lat_icon, "field 'latIcon'", ImageView.class);
    target.latText = Utils.findRequiredViewAsType(source, R.id.lat_text, "field 'latText'", TextView.class);
    target.lngIcon = Utils.findRequiredViewAsType(source, R.id.lng_icon, "field 'lngIcon'", ImageView.class);
    target.lngText = Utils.findRequiredViewAsType(source, R.id.lng_text, "field 'lngText'", TextView.class);
    target.haibaIcon = Utils.findRequiredViewAsType(source, R.id.haiba_icon, "field 'haibaIcon'", ImageView.class);
    target.haibaText = Utils.findRequiredViewAsType(source, R.id.haiba_text, "field 'haibaText'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", RelativeLayout.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'locationText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'weatherLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg' and method 'OnClick'");
    target.photo_white_tran_bg = Utils.castView(view, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg'", TextView.class);
    photoWhiteTranBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg' and method 'OnClick'");
    target.photo_black_tran_bg = Utils.castView(view, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg'", TextView.class);
    photoBlackTranBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_white_bg, "field 'photo_white_bg' and method 'OnClick'");
    target.photo_white_bg = Utils.castView(view, R.id.photo_white_bg, "field 'photo_white_bg'", TextView.class);
    photoWhiteBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_bg, "field 'photo_black_bg' and method 'OnClick'");
    target.photo_black_bg = Utils.castView(view, R.id.photo_black_bg, "field 'photo_black_bg'", TextView.class);
    photoBlackBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.latlnghaiLayout = Utils.findRequiredViewAsType(source, R.id.latlnghai_layout, "field 'latlnghaiLayout'", LinearLayout.class);
    // Only a listener is attached here, since the activity declares no field for share_bt.
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'OnClick'");
    shareBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because the first call nulled target.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the activity's references to its views.
    target.imageView = null;
    target.photoPreview = null;
    target.infoLayout = null;
    target.settingLayout = null;
    target.backBt = null;
    target.saveBt = null;
    target.latIcon = null;
    target.latText = null;
    target.lngIcon = null;
    target.lngText = null;
    target.haibaIcon = null;
    target.haibaText = null;
    target.locationLayout = null;
    target.locationIcon = null;
    target.locationText = null;
    target.dateText = null;
    target.timeText = null;
    target.weekText = null;
    target.line = null;
    target.weatherIcon = null;
    target.tempText = null;
    target.conditionText = null;
    target.weatherLayout = null;
    target.photo_white_tran_bg = null;
    target.photo_black_tran_bg = null;
    target.photo_white_bg = null;
    target.photo_black_bg = null;
    target.latlnghaiLayout = null;

    // Listeners are removed through the held views because each anonymous listener captures target
    // and would otherwise keep the activity reachable from its view.
    backBtView.setOnClickListener(null);
    backBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    photoWhiteTranBgView.setOnClickListener(null);
    photoWhiteTranBgView = null;
    photoBlackTranBgView.setOnClickListener(null);
    photoBlackTranBgView = null;
    photoWhiteBgView.setOnClickListener(null);
    photoWhiteBgView = null;
    photoBlackBgView.setOnClickListener(null);
    photoBlackBgView = null;
    shareBtView.setOnClickListener(null);
    shareBtView = null;
  }
}
