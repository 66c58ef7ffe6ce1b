/*
 * Wires the views of an EverydayStudyActivity layout to the activity. The constructor looks up
 * each required view under the given source view and stores it in a target field. It also hooks
 * two image views to the target's click methods. unbind undoes all of this, so it must follow the
 * constructor and may run only once.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class EverydayStudyActivity_ViewBinding<T extends  EverydayStudyActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.ivSubmit so the listener can still be removed after that field is
     * nulled.
     */
    private View ivSubmitView;

    private View ivEnterMainView;

    @UiThread
    public EverydayStudyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvMonthHour = Utils.findRequiredViewAsType(source, R.id.tvMonthHour, "field 'tvMonthHour'", TextView.class);
        target.tvTotalHour = Utils.findRequiredViewAsType(source, R.id.tvTotalHour, "field 'tvTotalHour'", TextView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
        // Looked up as a plain View first so one reference serves the cast, the listener and
        // ivSubmitView.
        View view = Utils.findRequiredView(source, R.id.ivSubmit, "field 'ivSubmit' and method 'ivSubmit'");
        target.ivSubmit = Utils.castView(view, R.id.ivSubmit, "field 'ivSubmit'", ImageView.class);
        ivSubmitView = view;
        // Debouncing filters out a burst of taps so only the first reaches ivSubmit().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.ivSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivEnterMain, "field 'ivEnterMain' and method 'ivEnterMain'");
        target.ivEnterMain = Utils.castView(view, R.id.ivEnterMain, "field 'ivEnterMain'", ImageView.class);
        ivEnterMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.ivEnterMain();
            }
        });
        target.rvTest = Utils.findRequiredViewAsType(source, R.id.rvTest, "field 'rvTest'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of on the
        // nulled view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvUserName = null;
        target.tvMonthHour = null;
        target.tvTotalHour = null;
        target.tvSource = null;
        target.ivSubmit = null;
        target.ivEnterMain = null;
        target.rvTest = null;

        // Removing the listeners drops the anonymous classes' hold on target, so the views no
        // longer keep the activity reachable.
        ivSubmitView.setOnClickListener(null);
        ivSubmitView = null;
        ivEnterMainView.setOnClickListener(null);
        ivEnterMainView = null;

        this.target = null;
    }
}
