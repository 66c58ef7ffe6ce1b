/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation.
 */
package cn.alrarel.baselibjy.camera.zoom.view;

import android.view.View;

public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
