/*
 * Binds the views of a billing screen onto a BillActivity: the constructor finds each required
 * view by id in the source hierarchy and stores it in the activity's fields, and it wires clicks
 * to the activity's payBtn() and back(). unbind() reverses this by nulling the bound fields and
 * detaching both listeners, and it can run only once per binding.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class BillActivity_ViewBinding<T extends BillActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the pay button so unbind() can detach its click listener; the field below keeps the back
   * view for the same reason.
   */
  private View view2131558549;

  private View view2131558764;

  @UiThread
  public BillActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view
    // has another type, so the layout must contain every one of these ids.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.idCardTv = Utils.findRequiredViewAsType(source, R.id.idCardTv, "field 'idCardTv'", TextView.class);
    target.monthTv = Utils.findRequiredViewAsType(source, R.id.monthTv, "field 'monthTv'", TextView.class);
    target.payDateTv = Utils.findRequiredViewAsType(source, R.id.payDateTv, "field 'payDateTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.priceTv, "field 'priceTv'", TextView.class);
    target.payTypeRlyt = Utils.findRequiredViewAsType(source, R.id.payTypeRlyt, "field 'payTypeRlyt'", RelativeLayout.class);
    target.payRadioGroup = Utils.findRequiredViewAsType(source, R.id.payRadioGroup, "field 'payRadioGroup'", RadioGroup.class);
    target.payDateRlyt = Utils.findRequiredViewAsType(source, R.id.payDateRlyt, "field 'payDateRlyt'", RelativeLayout.class);
    // The pay button is both a bound field and a click target, so it is found once untyped, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.payBtn, "field 'payBtn' and method 'payBtn'");
    target.payBtn = Utils.castView(view, R.id.payBtn, "field 'payBtn'", Button.class);
    view2131558549 = view;
    // The debouncing listener drops further clicks until a runnable posted to the view re-enables
    // them, so a rapid double tap calls payBtn() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payBtn();
      }
    });
    target.aliRBtn = Utils.findRequiredViewAsType(source, R.id.aliRBtn, "field 'aliRBtn'", RadioButton.class);
    // The back view has no field; it is looked up only to wire its click to back().
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131558764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeaderTitle = null;
    target.nameTv = null;
    target.idCardTv = null;
    target.monthTv = null;
    target.payDateTv = null;
    target.statusTv = null;
    target.priceTv = null;
    target.payTypeRlyt = null;
    target.payRadioGroup = null;
    target.payDateRlyt = null;
    target.payBtn = null;
    target.aliRBtn = null;

    view2131558549.setOnClickListener(null);
    view2131558549 = null;
    view2131558764.setOnClickListener(null);
    view2131558764 = null;

    this.target = null;
  }
}
