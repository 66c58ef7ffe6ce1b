/*
 * Binds the video player screen's views to fields of a VideoPlayerActivity, wires six clickable
 * views to its handler methods, and undoes all of it in unbind. The constructor looks up each view
 * by id inside the source view, casts it and stores it on the target. For each clickable view it
 * also keeps a private reference so unbind can detach the listener later. The constructor must run
 * before the activity touches any bound field, and unbind may run only once; a second call throws.
 */
package com.alrarel.edu.people.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.edu.people.R;

public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * Private copies of the clickable views, held only so unbind can remove their listeners; the
   * back view has no matching field on the target.
   */
  private View rlytSvView;

  private View ivFullscreenView;

  private View faceImgView;

  private View ivPauseView;

  private View flytFullscreenBackView;

  private View backView;

  @UiThread
  public VideoPlayerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, and the message names the field, so a layout change fails here instead of later.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'tvHeaderTitle'", TextView.class);
    target.sbPlay = Utils.findRequiredViewAsType(source, R.id.sbPlay, "field 'sbPlay'", SeekBar.class);
    target.rlytPlayController = Utils.findRequiredViewAsType(source, R.id.rlytPlayController, "field 'rlytPlayController'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPlayDuration = Utils.findRequiredViewAsType(source, R.id.tvPlayDuration, "field 'tvPlayDuration'", TextView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvVideoDuration, "field 'tvVideoDuration'", TextView.class);
    // This view is both a field and a click target, so it is fetched once untyped, cast for the
    // field, and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.rlytSv, "field 'rlytSv' and method 'surfaceView'");
    target.rlytSv = Utils.castView(view, R.id.rlytSv, "field 'rlytSv'", RelativeLayout.class);
    rlytSvView = view;
    // Debounced listeners share one enabled flag, so a second tap on any of these views is dropped
    // until the posted re-enable runs, and only one handler fires.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surfaceView();
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivFullscreen, "field 'ivFullscreen' and method 'ivFullscreen'");
    target.ivFullscreen = Utils.castView(view, R.id.ivFullscreen, "field 'ivFullscreen'", ImageView.class);
    ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivFullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.face_img, "field 'face_img' and method 'faceClick'");
    target.face_img = Utils.castView(view, R.id.face_img, "field 'face_img'", ImageView.class);
    faceImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPause, "field 'ivPause' and method 'ivPause'");
    target.ivPause = Utils.castView(view, R.id.ivPause, "field 'ivPause'", ImageView.class);
    ivPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivPause();
      }
    });
    target.inHeader = Utils.findRequiredView(source, R.id.inHeader, "field 'inHeader'");
    target.flytPlay = Utils.findRequiredViewAsType(source, R.id.flytPlay, "field 'flytPlay'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.flytFullscreenBack, "field 'flytFullscreenBack' and method 'flytFullscreenBack'");
    target.flytFullscreenBack = Utils.castView(view, R.id.flytFullscreenBack, "field 'flytFullscreenBack'", FrameLayout.class);
    flytFullscreenBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flytFullscreenBack();
      }
    });
    // Only the click handler is bound here; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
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
    // Reading the field into a local first lets the null check reject a repeated unbind before
    // anything is cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeaderTitle = null;
    target.sbPlay = null;
    target.rlytPlayController = null;
    target.tvTitle = null;
    target.tvPlayDuration = null;
    target.tvVideoDuration = null;
    target.rlytSv = null;
    target.surfaceView = null;
    target.progressBar = null;
    target.ivFullscreen = null;
    target.face_img = null;
    target.ivPause = null;
    target.inHeader = null;
    target.flytPlay = null;
    target.flytFullscreenBack = null;

    // The anonymous listeners capture the target, so removing them drops the views' references to
    // the activity as well as this binding's own.
    rlytSvView.setOnClickListener(null);
    rlytSvView = null;
    ivFullscreenView.setOnClickListener(null);
    ivFullscreenView = null;
    faceImgView.setOnClickListener(null);
    faceImgView = null;
    ivPauseView.setOnClickListener(null);
    ivPauseView = null;
    flytFullscreenBackView.setOnClickListener(null);
    flytFullscreenBackView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
