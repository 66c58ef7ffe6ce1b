/*
 * Shows an app-update prompt as a non-cancelable dialog, filled from a Version when one was given
 * and with generic text otherwise. The forceUpdate argument (1 means forced) decides whether
 * dismissing the prompt by back key, cancel or close also finishes the hosting activity. Confirm
 * either opens the version's address in a browser or starts DownloadService and shows a horizontal
 * progress dialog. The service reports through resultReceiver, which posts each update onto the
 * main-thread handler to set or dismiss that progress dialog. The receiver depends on handler and
 * pd, which are set in the confirm click.
 */
package cn.alrarel.baselibjy.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.bean.Version;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

public class UpdateDialog2 extends BaseDialogFragment {

    /**
     * Set only by newInstance(Version) and kept on the field, not in the arguments; when null,
     * generic text is shown and confirm always takes the download path.
     */
    Version version;

    /**
     * Optional; called only when a non-forced prompt is closed through the cancel or close
     * control.
     */
    UpdateCancelListener updateCancelListener;
    /**
     * Filled from the arguments in onCreateDialog; 1 marks a forced update, and any other value is
     * treated as optional.
     */
    int forceUpdate;

    /**
     * Builds the prompt without a Version, so only the force flag travels in the arguments.
     */
    public static UpdateDialog2 newInstance(int forceUpdate) {
        Bundle bundle = new Bundle();
        bundle.putInt("forceUpdate", forceUpdate);
        UpdateDialog2 dialog = new UpdateDialog2();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The force flag is copied from the version into the arguments, while the version itself is
     * held on the field.
     */
    public static UpdateDialog2 newInstance(Version version) {
        UpdateDialog2 dialog = new UpdateDialog2();
        Bundle bundle = new Bundle();
        bundle.putInt("forceUpdate", version.getForceUpdate());
        dialog.version = version;
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setUpdateCancelListener(UpdateCancelListener updateCancelListener) {
        this.updateCancelListener = updateCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to 0 (not forced) when the argument is missing.
        forceUpdate = getArguments().getInt("forceUpdate", 0);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // With cancel disabled, the back key reaches only the key listener below, which decides
        // what back does.
        dialog.setCancelable(false);
        // Shown before the window size and content are set, so the later window changes apply to
        // the dialog that is already showing.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes the prompt in every case and returns true so the key is consumed; on
                // a forced update it also finishes the activity, so the user cannot continue
                // without updating.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (forceUpdate == 1) {//强制更新
                        getActivity().finish();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });


        Window window = dialog.getWindow();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Screen width minus 40 pixels, capped at 800: a 1080-wide screen gives 1040, which is
        // capped to 800; a 720-wide screen gives 680.
        int dialogWidth = width - 40;
        lp.width = dialogWidth > 800 ? 800 : dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Pushes the edited attributes to the window so the new width and centring take effect.
        dialog.onWindowAttributesChanged(lp);


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jy_dialog_update, null);
        TextView versionTv = (TextView) view.findViewById(R.id.beta_upgrade_info);
        TextView contentTv = (TextView) view.findViewById(R.id.beta_upgrade_feature);
        TextView updateTv = (TextView) view.findViewById(R.id.beta_confirm_button);
        View cancelTv = view.findViewById(R.id.beta_cancle_button);
        ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);

        if (version == null) {
            versionTv.setText("发现最新版本");
            contentTv.setText("出新版啦！赶紧更新试试呗！");
        } else {
            // Two lines of text: the version name, then the app size.
            String versionInfo = "最新版本：" + version.getName() + "\n" + "版本大小：" + version.getAppSize();
            versionTv.setText(versionInfo);
            contentTv.setText(version.getRemark());
        }

        if (forceUpdate == 1) {//强制更新
            // On a forced update only confirm and the back key remain, and back finishes the
            // activity.
            UIHelper.hideViews(closeIv, cancelTv);
        }

        // Cancel and close behave the same: a forced update finishes the activity, an optional one
        // notifies the listener, and both then dismiss the prompt.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate == 1) {//强制更新
                    getActivity().finish();
                } else {
                    if (updateCancelListener != null) {
                        updateCancelListener.onUpdateCancel();
                    }
                }
                dismiss();
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate == 1) {//强制更新
                    getActivity().finish();
                } else {
                    if (updateCancelListener != null) {
                        updateCancelListener.onUpdateCancel();
                    }
                }
                dismiss();
            }
        });

        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browser only when a version exists and its upgrade way is "1"; every other case
                // downloads inside the app with a progress dialog.
                if (version != null && "1".equals(version.getUpgradeWay())) {
                    openBrowser(getActivity(), version.getAddress());
                } else {
                    goToDownload();
                    // The receiver has no handler of its own, so its callbacks run on whatever
                    // thread sends them; this main-looper handler moves the UI work onto the main
                    // thread.
                    handler = new Handler(getActivity().getMainLooper());
                    pd = new ProgressDialog(getActivity());
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Range 0 to 100; the receiver passes the reported progress value through
                    // unchanged.
                    pd.setMax(100);
                    pd.setProgress(0);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在下载最新版本");
                    pd.show();
                }
                // Only the update prompt closes here; the progress dialog is a separate dialog and
                // stays visible until the receiver dismisses it.
                dismiss();
            }
        });

        window.setContentView(view);
        return dialog;
    }


    protected Handler handler;
    /**
     * Result codes the receiver expects: PROGRESS carries a "progress" int, and COMPLETE marks the
     * end of the download.
     */
    static final int PROGRESS = 0x0;
    static final int COMPLETE = 0x1;
    ProgressDialog pd;
    /**
     * Because it was built with a null handler, onReceiveResult runs directly on the sender's
     * thread, which is why each branch hands its UI work to handler.
     */
    final ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, final Bundle result) {
            if (resultCode == PROGRESS) {
                final int progress = result.getInt("progress");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips updates that arrive after the progress dialog
                        // has already gone.
                        if (pd.isShowing()) {
                            pd.setProgress(progress);
                        }
                    }
                });
            } else if (resultCode == COMPLETE) {
                //下载完成
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
            }
        }
    };

    /**
     * DownloadService gets the "url" argument and this fragment's resultReceiver as extras; the
     * receiver is the only path by which progress and completion come back.
     */
    private void goToDownload() {
        Intent intent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
        intent.putExtra("url", getArguments().getString("url"));
        intent.putExtra("receiver", resultReceiver);
        getActivity().startService(intent);
    }


    /**
     * Tries an explicit browser activity, then a second explicit browser activity, then a chooser
     * over any app that can browse the url, and finally shows a toast. Each step is reached only
     * when the previous startActivity throws.
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
                context.startActivity(intent);
            } catch (Exception e1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // A null resolveActivity means no installed app can view the url, so the chooser
                // is skipped and the user is asked to install a browser.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
