/*
 * Base activity for screens that make HTTP requests. Request helpers post their outcomes as
 * Messages to this handler, which routes them by message code and reply code to the registered
 * success or fail callback, a toast, or a login prompt. It tracks visibility in active and sets
 * finish on destroy, at which point it cancels every Call registered through addCall. Subclasses
 * register callbacks with setHandleSuccess and setHandleFail before starting requests.
 */
package cn.alrarel.baselibjy.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HandleSuccessMyObj;
import cn.alrarel.baselibjy.util.HandleSuccessSeq;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.WhenData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RequestActivity extends BaseActivity {
    /**
     * Kept so that the login button can dismiss the prompt it belongs to.
     */
    AlertDialog alertDialog;

    private HandleSuccess handleSuccess;
    private HandleFail handleFail;
    private boolean active = false; // activity可见
    private boolean finish = false; // activity销毁
    /**
     * Filled by addCall and cancelled only in onDestroy; calls are not removed from the list when
     * they finish.
     */
    private List<Call> callList = new ArrayList<Call>();

    /**
     * A Handler made without a Looper binds to the thread that creates the activity, normally the
     * main thread, so callbacks may touch views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once onDestroy has run, messages are ignored, so no callback reaches a destroyed
            // screen.
            if (isFinish()) {
                return;
            }
            WhenData whenDone = (WhenData) msg.obj;
            final RetData retData = whenDone.getRetData();
            // what 1 marks a success and what 3 a network failure; any other value falls through
            // to the checks on the reply code.
            if (msg.what == 1) {

                if (whenDone.isSuccessToast()) {
                    Toast.makeText(RequestActivity.this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                }

                handRetData(whenDone);

            } else if (msg.what == 3) {
                if (handleFail != null) {
                    handleFail.handleFail(whenDone.getWhichRequest(), retData);
                } else {
                    Toast.makeText(RequestActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                }

            } else if (Constant.MANUAL_LOGIN.equals(retData.getCode())) {
                // A reply code asking for manual login shows a dialog whose button leads to login,
                // and the dialog is kept in alertDialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(RequestActivity.this);
                builder.setTitle("提示");
                builder.setMessage(retData.getMessage());
                builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        toLogin();
                    }
                });
                alertDialog = builder.show();
            } else if (Constant.FACE_NO.equals(retData.getCode())) {
                // For this code the reply goes to the request's own success handler instead of the
                // fail path.
                whenDone.getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), retData);
            } else {
                // 统一处理数据有效性，并提供后续回调
                if (handleFail != null) {
                    // If a fail handler is registered, it gets every other failed reply. Otherwise
                    // a toast shows the message when failToast is set and the message is not
                    // blank. Failing both, the success handler receives the failed RetData.
                    handleFail.handleFail(whenDone.getWhichRequest(), retData);
                } else if (whenDone.isFailToast()) {
                    if (MyStringUtil.isNotEmpty(retData.getMessage())) {
                        Toast.makeText(RequestActivity.this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    whenDone.getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), retData);
                }
            }

            // Runs for every branch that reaches here and closes any progress shown for the
            // request.
            whenDone.hideProgress();
        }
    };

    /**
     * 根据 RequestType来协同回调
     */
    private void handRetData(WhenData whenDone) {
        // retType decides what the success callback receives: 0 gives the data payload, 1 gives
        // the whole RetData, and any other value gives the raw reply string. For example, a
        // RetData<String> reply with type 0 delivers only the inner string.
        Object result;
        if (whenDone.getRetType() == 0) {
            result = whenDone.getRetData().getData();
        } else if (whenDone.getRetType() == 1) {
            result = whenDone.getRetData();
        } else {
            result = whenDone.getRetStr();
        }
        // A HandleSuccessMyObj handler also receives the extra object carried with the request.
        if (handleSuccess instanceof HandleSuccessMyObj) {
            ((HandleSuccessMyObj) handleSuccess).handleSuccessMyObj(whenDone.getWhichRequest(), result, whenDone.getMyObj());
        } else {
            handleSuccess.handleSuccess(whenDone.getWhichRequest(), result);
        }
    }

    public boolean isFinish() {
        return finish;
    }

    public void addCall(Call call) {
        callList.add(call);
    }

    public HandleSuccess getHandleSuccess() {
        return handleSuccess;
    }

    public void setHandleSuccess(HandleSuccess handleSuccess) {
        this.handleSuccess = handleSuccess;
    }

    public HandleSuccessSeq getHandleSuccessSeq() {
        // Returns null when the registered handler is not a HandleSuccessSeq.
        return handleSuccess instanceof HandleSuccessSeq ? (HandleSuccessSeq) handleSuccess : null;
    }

    public void setHandleFail(HandleFail handleFail) {
        this.handleFail = handleFail;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the calls are cancelled, so handleMessage drops any result still queued.
        finish = true;
        for (Call call : callList) {
            call.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // active is set true in both onStart and onResume and false only in onStop, so it stays
        // true while the activity is paused but still visible.
        active = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }
}
