/*
 * Connects HomeMainActivity's annotated fields and click methods to the views under a given root
 * view. The constructor looks up each view by id. It stores six of them in the target's fields and
 * gives nine others a debouncing click listener that calls the matching target method. Each
 * clickable view is kept in its own field so that unbind can detach its listener later. unbind
 * clears fields and listeners once, and a second call throws.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class HomeMainActivity_ViewBinding<T extends HomeMainActivity> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind and used as the already-cleared marker.
   */
  protected T target;

  /**
   * Each view field holds one clickable view found in the constructor, kept only so unbind can
   * remove its listener.
   */
  private View view2131558575;

  private View view2131558576;

  private View view2131558578;

  private View view2131558579;

  private View view2131558581;

  private View view2131558582;

  private View view2131558580;

  private View view2131558585;

  private View view2131558588;

  @UiThread
  public HomeMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.lin6 = Utils.findRequiredViewAsType(source, R.id.lin6, "field 'lin6'", LinearLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    // The local view is reused for each clickable lookup, and its field stores it right after.
    view = Utils.findRequiredView(source, R.id.lin1, "method 'setIntentBYRW'");
    view2131558575 = view;
    // The debouncing listener drops a repeated click arriving in quick succession, so a fast
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentBYRW();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin2, "method 'setIntentWWCRW'");
    view2131558576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentWWCRW();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin3, "method 'setIntentYWCRW'");
    view2131558578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentYWCRW();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin4, "method 'setIntentWDDA'");
    view2131558579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentWDDA();
      }
    });
    view = Utils.findRequiredView(source, R.id.aqzllyt, "method 'setIntentAQZL'");
    view2131558581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentAQZL();
      }
    });
    view = Utils.findRequiredView(source, R.id.myLlyt, "method 'setIntentWDCXB'");
    view2131558582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIntentWDCXB();
      }
    });
    view = Utils.findRequiredView(source, R.id.billLlyt, "method 'billLlyt'");
    view2131558580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.billLlyt();
      }
    });
    view = Utils.findRequiredView(source, R.id.study_right_iv, "method 'closeMyStudy'");
    view2131558585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeMyStudy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv3, "method 'lookMore'");
    view2131558588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so it can be checked against null before any clearing.
    T target = this.target;
    // A second unbind throws here instead of dereferencing views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the layout be collected even if the activity object lives
    // on.
    target.viewPager = null;
    target.lin6 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv4 = null;
    target.tv5 = null;

    // Each listener is removed before its reference is cleared, so the view can no longer call
    // into the target.
    view2131558575.setOnClickListener(null);
    view2131558575 = null;
    view2131558576.setOnClickListener(null);
    view2131558576 = null;
    view2131558578.setOnClickListener(null);
    view2131558578 = null;
    view2131558579.setOnClickListener(null);
    view2131558579 = null;
    view2131558581.setOnClickListener(null);
    view2131558581 = null;
    view2131558582.setOnClickListener(null);
    view2131558582 = null;
    view2131558580.setOnClickListener(null);
    view2131558580 = null;
    view2131558585.setOnClickListener(null);
    view2131558585 = null;
    view2131558588.setOnClickListener(null);
    view2131558588 = null;

    // Marks the binding as cleared for the guard above.
    this.target = null;
  }
}
