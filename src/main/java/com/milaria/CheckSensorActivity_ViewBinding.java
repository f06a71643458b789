/*
 * Binds the three jsd views of CheckSensorActivity by id and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view, so it works only once the layout is
 * set; a missing or wrongly typed view makes the lookup throw with the field name in the message.
 */
package com.milaria;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckSensorActivity_ViewBinding implements Unbinder {
  public CheckSensorActivity target;

  @UiThread
  public CheckSensorActivity_ViewBinding(CheckSensorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSensorActivity_ViewBinding(CheckSensorActivity target, View source) {
    this.target = target;

    target.jsdNum = Utils.findRequiredViewAsType(source, R.id.jsd_num, "field 'jsdNum'", TextView.class);
    target.jsdText = Utils.findRequiredViewAsType(source, R.id.jsd_text, "field 'jsdText'", TextView.class);
    target.jsdPassText = Utils.findRequiredViewAsType(source, R.id.jsd_pass_text, "field 'jsdPassText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSensorActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jsdNum = null;
    target.jsdText = null;
    target.jsdPassText = null;
  }
}
