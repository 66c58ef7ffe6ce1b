/*
 * Shows a non-cancellable update prompt. Accepting starts DownloadService with the download url
 * and a ResultReceiver, closes the prompt and opens a horizontal 0–100 progress dialog. The
 * receiver then updates that dialog on PROGRESS and closes it on COMPLETE. When forceUpdate is 1,
 * declining or pressing Back also finishes the host activity.
 */
package cn.alrarel.baselib.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import cn.alrarel.adrlib.R;

public class UpdateDialog extends DialogFragment {

	 /**
	  * forceUpdate is the only argument stored here; 1 makes refusal close the host activity, any
	  * other value just closes the dialog.
	  */
	 public static UpdateDialog newInstance(int forceUpdatePara){
		 Bundle args = new Bundle();
		 args.putInt("forceUpdate",forceUpdatePara);

		UpdateDialog fragment = new UpdateDialog();
		fragment.setArguments(args);

		return fragment;
	}
	/**
	 * Created on the main looper only when the user accepts, so the receiver can move its UI work
	 * onto the UI thread.
	 */
	protected Handler handler;
	ProgressDialog pd;
	static final int PROGRESS = 0;
	static final int COMPLETE = 1;

	int forceUpdate;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		forceUpdate = getArguments().getInt("forceUpdate",0);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(R.string.newUpdateAvailable);
		builder.setMessage(getArguments().getString("updateMessage" ))
				.setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UpdateDialog.this.goToDownload();
						UpdateDialog.this.dismiss();
						handler = new Handler(getActivity().getMainLooper());
						// pd is built on the host activity, not on this fragment, so it stays up
						// after the fragment has been dismissed.
						pd = new ProgressDialog(getActivity());
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMax(100);
						pd.setProgress(0);
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);
						pd.setMessage("正在下载最新版本");
						pd.show();

					}
				})
				.setNegativeButton(R.string.dialogNegativeButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (forceUpdate == 1) {
							getActivity().finish();
						}
						UpdateDialog.this.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed (returns true): it closes the dialog and, for a forced update,
				// the activity too; other keys fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					if (forceUpdate == 1) {
						getActivity().finish();
					}
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	private void goToDownload() {
		Intent intent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
		intent.putExtra("url",getArguments().getString("url" ));
		intent.putExtra("receiver", resultReceiver);
		getActivity().startService(intent);
	}

	/**
	 * With a null Handler, onReceiveResult runs on whatever thread sends the result, so both
	 * branches post their dialog changes through handler.
	 */
	final ResultReceiver resultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultCode == PROGRESS) {
				final int result = resultData.getInt("progress");
				handler.post(new Runnable() {
					public void run() {
						// The isShowing check skips updates once the dialog is closed, e.g. a late
						// PROGRESS arriving after COMPLETE.
						if (pd.isShowing()) {

							pd.setProgress(result);

						}
					}
				});
			} else if (resultCode == COMPLETE) {
				handler.post(new Runnable() {
					public void run() {
						if (pd.isShowing()) {
							pd.dismiss();
						}
					}
				});
			}
		}
	};

}
