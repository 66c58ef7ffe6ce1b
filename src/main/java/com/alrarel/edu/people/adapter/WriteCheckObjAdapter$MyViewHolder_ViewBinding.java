/*
 * ButterKnife binding for WriteCheckObjAdapter.MyViewHolder. The constructor assigns four views
 * from the row to the holder's fields, and unbind clears them again. ButterKnife's
 * findRequiredViewAsType throws when an id is missing or the view has the wrong type.
 */
package com.alrarel.edu.people.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class WriteCheckObjAdapter$MyViewHolder_ViewBinding<T extends WriteCheckObjAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WriteCheckObjAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.attrName = Utils.findRequiredViewAsType(source, R.id.attrName, "field 'attrName'", TextView.class);
    target.isMainAttr = Utils.findRequiredViewAsType(source, R.id.isMainAttr, "field 'isMainAttr'", TextView.class);
    target.attrValue = Utils.findRequiredViewAsType(source, R.id.attrValue, "field 'attrValue'", EditText.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.attrName = null;
    target.isMainAttr = null;
    target.attrValue = null;
    target.more = null;

    this.target = null;
  }
}
