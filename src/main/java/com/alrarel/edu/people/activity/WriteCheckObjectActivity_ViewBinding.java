/*
 * Connects a WriteCheckObjectActivity's views to its annotated fields by id, routes taps on the
 * save view to saveObj, and clears both in unbind. Lookups throw if an id is missing or the view
 * has the wrong type.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class WriteCheckObjectActivity_ViewBinding<T extends WriteCheckObjectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the save listener, which holds the activity.
   */
  private View tvSaveObjView;

  @UiThread
  public WriteCheckObjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.passNo = Utils.findRequiredViewAsType(source, R.id.passNo, "field 'passNo'", EditText.class);
    target.templateName = Utils.findRequiredViewAsType(source, R.id.templateName, "field 'templateName'", TextView.class);
    target.checkPerson = Utils.findRequiredViewAsType(source, R.id.checkPerson, "field 'checkPerson'", TextView.class);
    target.checkTime = Utils.findRequiredViewAsType(source, R.id.checkTime, "field 'checkTime'", TextView.class);
    target.rvMainObjPhoto = Utils.findRequiredViewAsType(source, R.id.rvMainObjPhoto, "field 'rvMainObjPhoto'", RecyclerView.class);
    target.rvCheckObj = Utils.findRequiredViewAsType(source, R.id.rvCheckObj, "field 'rvCheckObj'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tvSaveObj, "field 'tvSaveObj' and method 'saveObj'");
    target.tvSaveObj = Utils.castView(view, R.id.tvSaveObj, "field 'tvSaveObj'", TextView.class);
    tvSaveObjView = view;
    // Debounced, so a rapid second tap before the re-enable runs does not call saveObj twice and
    // send a duplicate save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveObj();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeaderTitle = null;
    target.passNo = null;
    target.templateName = null;
    target.checkPerson = null;
    target.checkTime = null;
    target.rvMainObjPhoto = null;
    target.rvCheckObj = null;
    target.tvSaveObj = null;

    // Removing the listener drops the anonymous listener's reference to the activity from the save
    // view.
    tvSaveObjView.setOnClickListener(null);
    tvSaveObjView = null;

    this.target = null;
  }
}
