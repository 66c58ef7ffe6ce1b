/*
 * Connects a LearnExamActivity to its layout. The constructor looks up the required views and
 * stores them in the activity's fields, then wires the face image, the submit area and the back
 * button to faceClick, saveSubject and back through debouncing click listeners. unbind undoes
 * this, and the view fields held here let it remove those listeners.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class LearnExamActivity_ViewBinding<T extends LearnExamActivity> implements Unbinder {
  protected T target;

  private View view2131558591;

  private View view2131558592;

  private View view2131558764;

  @UiThread
  public LearnExamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field or method it serves, so a view missing from the layout fails
    // with a message that points at it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.face_img, "field 'face_img' and method 'faceClick'");
    target.face_img = Utils.castView(view, R.id.face_img, "field 'face_img'", ImageView.class);
    view2131558592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceClick();
      }
    });
    target.rel_context = Utils.findRequiredViewAsType(source, R.id.rel_context, "field 'rel_context'", LinearLayout.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveSubjectLyt, "method 'saveSubject'");
    view2131558591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSubject();
      }
    });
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
    // A second unbind is rejected, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.face_img = null;
    target.rel_context = null;
    target.tvHeaderTitle = null;

    // Listeners are cleared before the references are dropped, so these views no longer call into
    // the activity.
    view2131558592.setOnClickListener(null);
    view2131558592 = null;
    view2131558591.setOnClickListener(null);
    view2131558591 = null;
    view2131558764.setOnClickListener(null);
    view2131558764 = null;

    this.target = null;
  }
}
