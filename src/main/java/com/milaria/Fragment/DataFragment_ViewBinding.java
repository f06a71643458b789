/*
 * Copies thirty-two views from a DataFragment layout into the fragment's fields, and clears them
 * all later. The constructor looks up each id under the source view and casts it to ImageView or
 * TextView. No listeners are attached, so unbind only has to null the fragment's fields. It may
 * run only once, and a second call throws IllegalStateException.
 */
package com.milaria.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milaria.R;

public class DataFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which treats null as proof that the bindings were
   * already cleared.
   */
  public DataFragment target;

  @UiThread
  public DataFragment_ViewBinding(DataFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one step. It throws when the id is
    // absent or the view has a different type, and the description string names the field in that
    // error.
    target.sysIcon = Utils.findRequiredViewAsType(source, R.id.sys_icon, "field 'sysIcon'", ImageView.class);
    target.settingIcon = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
    target.altitudeText = Utils.findRequiredViewAsType(source, R.id.altitude_text, "field 'altitudeText'", TextView.class);
    target.addrStrText = Utils.findRequiredViewAsType(source, R.id.tv_AddrStr, "field 'addrStrText'", TextView.class);
    // lat_tv and latText are bound to separate ids, lat and lat_text, and lng_tv and lngText
    // follow the same split.
    target.lat_tv = Utils.findRequiredViewAsType(source, R.id.lat, "field 'lat_tv'", TextView.class);
    target.latText = Utils.findRequiredViewAsType(source, R.id.lat_text, "field 'latText'", TextView.class);
    target.lng_tv = Utils.findRequiredViewAsType(source, R.id.lng, "field 'lng_tv'", TextView.class);
    target.lngText = Utils.findRequiredViewAsType(source, R.id.lng_text, "field 'lngText'", TextView.class);
    target.oxygenContent = Utils.findRequiredViewAsType(source, R.id.oxygen_content, "field 'oxygenContent'", TextView.class);
    target.oxygenContentText = Utils.findRequiredViewAsType(source, R.id.oxygen_content_text, "field 'oxygenContentText'", TextView.class);
    target.oxygenContentRatioText = Utils.findRequiredViewAsType(source, R.id.oxygen_content_ratio_text, "field 'oxygenContentRatioText'", TextView.class);
    target.magneticText = Utils.findRequiredViewAsType(source, R.id.magnetic_text, "field 'magneticText'", TextView.class);
    target.magneticXText = Utils.findRequiredViewAsType(source, R.id.magnetic_x_text, "field 'magneticXText'", TextView.class);
    target.magneticYText = Utils.findRequiredViewAsType(source, R.id.magnetic_y_text, "field 'magneticYText'", TextView.class);
    target.magneticZText = Utils.findRequiredViewAsType(source, R.id.magnetic_z_text, "field 'magneticZText'", TextView.class);
    target.footText = Utils.findRequiredViewAsType(source, R.id.foot_text, "field 'footText'", TextView.class);
    target.kpaText = Utils.findRequiredViewAsType(source, R.id.kpa_text, "field 'kpaText'", TextView.class);
    target.mmhgText = Utils.findRequiredViewAsType(source, R.id.mmhg_text, "field 'mmhgText'", TextView.class);
    target.cDegreeText = Utils.findRequiredViewAsType(source, R.id.c_degree_text, "field 'cDegreeText'", TextView.class);
    target.fDegreeText = Utils.findRequiredViewAsType(source, R.id.f_degree_text, "field 'fDegreeText'", TextView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.kinectTempText = Utils.findRequiredViewAsType(source, R.id.kinect_temp_text, "field 'kinectTempText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
    target.humidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'humidityText'", TextView.class);
    target.windText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'windText'", TextView.class);
    target.windLevelText = Utils.findRequiredViewAsType(source, R.id.wind_level_text, "field 'windLevelText'", TextView.class);
    target.windSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'windSpeedText'", TextView.class);
    target.visibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'visibilityText'", TextView.class);
    target.sunriseText = Utils.findRequiredViewAsType(source, R.id.sunrise_text, "field 'sunriseText'", TextView.class);
    target.sunsetText = Utils.findRequiredViewAsType(source, R.id.sunset_text, "field 'sunsetText'", TextView.class);
    target.altitudeCankao = Utils.findRequiredViewAsType(source, R.id.altitude_cankao, "field 'altitudeCankao'", TextView.class);
    // The lookups run in order, so if one throws, the fields assigned before it stay set on the
    // fragment and target is already stored.
    target.altitudeUnit = Utils.findRequiredViewAsType(source, R.id.altitude_unit, "field 'altitudeUnit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is released first so this binding no longer holds the fragment, even
    // before its fields are cleared.
    this.target = null;

    // Every field the constructor assigns is nulled here. A new binding needs a matching line in
    // both places, or the fragment keeps a reference to a view from a destroyed layout.
    target.sysIcon = null;
    target.settingIcon = null;
    target.altitudeText = null;
    target.addrStrText = null;
    target.lat_tv = null;
    target.latText = null;
    target.lng_tv = null;
    target.lngText = null;
    target.oxygenContent = null;
    target.oxygenContentText = null;
    target.oxygenContentRatioText = null;
    target.magneticText = null;
    target.magneticXText = null;
    target.magneticYText = null;
    target.magneticZText = null;
    target.footText = null;
    target.kpaText = null;
    target.mmhgText = null;
    target.cDegreeText = null;
    target.fDegreeText = null;
    target.tempText = null;
    target.kinectTempText = null;
    target.conditionText = null;
    target.humidityText = null;
    target.windText = null;
    target.windLevelText = null;
    target.windSpeedText = null;
    target.visibilityText = null;
    target.sunriseText = null;
    target.sunsetText = null;
    target.altitudeCankao = null;
    // After this, the fragment's view fields are all null, so fragment code that runs after unbind
    // must not touch them.
    target.altitudeUnit = null;
  }
}
