/*
 * Connects the popup's annotated fields to views in the inflated layout and routes clicks on the
 * retry and give-up buttons to bt_again_approve and bt_not_approve. The constructor fills every
 * field and keeps both clickable views so unbind can detach their listeners. unbind nulls all six
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class FaceDetectPopup_ViewBinding<T extends FaceDetectPopup> implements Unbinder {
  protected T target;

  private View view2131558569;

  private View view2131558570;

  /**
   * Each findRequired lookup throws an exception naming the field when its id is absent from
   * source, so a layout that drops one of these ids fails at bind time. DebouncingOnClickListener
   * ignores a click that follows another too quickly, so a double tap does not run the handler
   * twice.
   */
  @UiThread
  public FaceDetectPopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rl_fail = Utils.findRequiredViewAsType(source, R.id.rl_fail, "field 'rl_fail'", RelativeLayout.class);
    target.rl_succees = Utils.findRequiredViewAsType(source, R.id.rl_succees, "field 'rl_succees'", RelativeLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_again_approve, "field 'bt_again_approve' and method 'bt_again_approve'");
    target.bt_again_approve = Utils.castView(view, R.id.bt_again_approve, "field 'bt_again_approve'", Button.class);
    view2131558569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_again_approve();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_not_approve, "field 'bt_not_approve' and method 'bt_not_approve'");
    target.bt_not_approve = Utils.castView(view, R.id.bt_not_approve, "field 'bt_not_approve'", Button.class);
    view2131558570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_not_approve();
      }
    });
    target.bt_succees = Utils.findRequiredViewAsType(source, R.id.bt_succees, "field 'bt_succees'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_fail = null;
    target.rl_succees = null;
    target.rl_content = null;
    target.bt_again_approve = null;
    target.bt_not_approve = null;
    target.bt_succees = null;

    // Detaching the listeners stops a late click from reaching a popup whose fields are already
    // null.
    view2131558569.setOnClickListener(null);
    view2131558569 = null;
    view2131558570.setOnClickListener(null);
    view2131558570 = null;

    this.target = null;
  }
}
