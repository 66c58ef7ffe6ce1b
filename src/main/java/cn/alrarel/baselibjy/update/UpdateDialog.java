/*
 * Shows an update prompt as a DialogFragment whose only argument is forceUpdate, where the value 1
 * makes the update mandatory. The close icon either finishes the host activity (forced) or
 * notifies an UpdateCancelListener, and both paths dismiss the prompt. The confirm button starts
 * DownloadService and hands it resultReceiver, dismisses the prompt, and shows a horizontal
 * progress dialog. The service's results arrive on resultReceiver, which posts them through
 * handler to the main thread to move the progress bar or close it.
 */
package cn.alrarel.baselibjy.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

public class UpdateDialog extends DialogFragment {
    /**
     * Assigned only in the confirm click handler; resultReceiver reads it.
     */
    ProgressDialog pd;

    /**
     * Result codes that resultReceiver expects from the service; any other code is ignored.
     */
    static final int PROGRESS = 0x0;
    static final int COMPLETE = 0x1;
    /**
     * Bound to the main looper in the confirm handler, so that the progress dialog is only touched
     * on the UI thread.
     */
    protected Handler handler;
    UpdateCancelListener updateCancelListener;
    int forceUpdate;

    public static UpdateDialog newInstance(int forceUpdate) {
        Bundle args = new Bundle();
        args.putInt("forceUpdate", forceUpdate);

        UpdateDialog pd = new UpdateDialog();
        pd.setArguments(args);
        return pd;
    }

    public void setUpdateCancelListener(UpdateCancelListener updateCancelListener) {
        this.updateCancelListener = updateCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Defaults to 0, meaning an optional update, when the argument is absent.
        forceUpdate = getArguments().getInt("forceUpdate", 0);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(false);
        // Taps outside may cancel the dialog only for an optional update; setCancelable(false)
        // above makes the back key not cancel it.
        alertDialog.setCanceledOnTouchOutside(forceUpdate != 1);
        Window window = alertDialog.getWindow();
        int deviceWidth = ((android.view.WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the screen width minus 40, capped at 800: a 1080-wide screen gives 800, a
        // 720-wide one gives 680.
        lp.width = deviceWidth - 40 > 800 ? 800 : deviceWidth - 40;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        alertDialog.onWindowAttributesChanged(lp);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jy_dialog_update, null);

        final TextView confirmButton = (TextView) view.findViewById(R.id.beta_confirm_button);
        ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);
        // With a forced update the close icon is hidden, so the user can only confirm.
        if (forceUpdate == 1) {//强制更新时不能关闭
            UIHelper.hideViews(closeIv);
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forceUpdate == 1) {//强制更新时不能关闭
                    // If the close click still happens under a forced update, the host activity is
                    // finished instead of letting the user continue without updating.
                    getActivity().finish();
                } else {
                    if (updateCancelListener != null) {
                        updateCancelListener.onUpdateCancel();
                    }
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started before this fragment is dismissed, while getActivity() is
                // still available.
                goToDownload();
                dismiss();

                // handler and pd are created after the service is started; resultReceiver needs
                // both to be set before the service reports progress.
                handler = new Handler(getActivity().getMainLooper());
                pd = new ProgressDialog(getActivity());
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMax(100);
                pd.setProgress(0);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在下载最新版本");

                pd.show();
            }
        });

        window.setContentView(view);

        return alertDialog;
    }

    /**
     * Built with a null Handler, so onReceiveResult runs on whatever thread delivers the result;
     * each update is therefore posted to handler.
     */
    final ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {

            if (resultCode == PROGRESS) {
                // The service is expected to send a value from 0 to 100, matching pd.setMax(100).
                final int result = resultData.getInt("progress");
                handler.post(new Runnable() {
                    public void run() {
                        // The isShowing check skips updates once the progress dialog has been
                        // closed.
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
                             }
                );
            }
        }

    };

    /**
     * Passes the "url" argument and resultReceiver to DownloadService as intent extras; the
     * application context ties the service intent to the app rather than to the activity.
     */
    private void goToDownload() {

        Intent intent = new Intent(getActivity().getApplicationContext(), DownloadService.class);

        intent.putExtra("url", getArguments().getString("url"));

        // Receives download progress and completion from the service
        intent.putExtra("receiver", resultReceiver);

        getActivity().startService(intent);
    }

}
