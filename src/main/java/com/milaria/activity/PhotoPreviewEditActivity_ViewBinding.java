/*
 * Connects PhotoPreviewEditActivity to its layout: it finds the image view and the back, delete
 * and share buttons under a root view and routes every button click to the activity's OnClick. It
 * keeps the target and each button so unbind can detach listeners and clear the target's field.
 * Construction must happen after the layout is set, and unbind may run only once.
 */
package com.milaria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milaria.R;

public class PhotoPreviewEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PhotoPreviewEditActivity target;

  /**
   * Buttons are kept only so unbind can remove their listeners later.
   */
  private View viewBackBt;

  private View viewDeleteBt;

  private View viewShareBt;

  @UiThread
  public PhotoPreviewEditActivity_ViewBinding(PhotoPreviewEditActivity target) {
    // Uses the window's decor view as the root, so every id must be present somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewEditActivity_ViewBinding(final PhotoPreviewEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not an ImageView; the description string appears
    // in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    viewBackBt = view;
    // Debounced so a rapid repeat tap is dropped rather than calling OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_bt, "method 'OnClick'");
    viewDeleteBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'OnClick'");
    viewShareBt = view;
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
    PhotoPreviewEditActivity target = this.target;
    // A second unbind fails here instead of dereferencing the already nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // Removing listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewDeleteBt.setOnClickListener(null);
    viewDeleteBt = null;
    viewShareBt.setOnClickListener(null);
    viewShareBt = null;
  }
}
