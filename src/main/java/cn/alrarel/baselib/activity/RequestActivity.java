/*
 * Turns finished network calls into UI results for the activities that subclass this one. Request
 * code gets the handler through getHandler and posts a message whose obj is a WhenData and whose
 * what is the transport status. On the handler's thread the reply string is either handed back raw
 * or parsed into a RetData, then routed by status and flag. Success goes to that WhenData's
 * HandleSuccess; failures become a short toast or a FailMessage, depending on isToast. Calls
 * registered through addCall are cancelled in onDestroy, and messages that arrive after that are
 * dropped.
 */
package cn.alrarel.baselib.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.bean.RetData;
import cn.alrarel.baselib.util.HandleSuccess;
import cn.alrarel.baselib.util.ParseJson;
import cn.alrarel.baselib.util.WhenData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class RequestActivity extends BaseActivity implements HandleSuccess {

    /**
     * True from onStart until onStop, so callers can check through isActive whether the activity
     * is currently started.
     */
    private boolean active = false;
    /**
     * Set in onDestroy; the handler checks it first, so results that arrive late never reach a
     * destroyed activity.
     */
    private boolean finish = false;

    public boolean isFinish() {
        return finish;
    }

    /**
     * Entries are never removed, so every call registered during the activity's life is cancelled
     * in onDestroy, including ones that already finished.
     */
    private List<Call> callList = new ArrayList<Call>();

    public void addCall(Call c) {
        callList.add(c);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * activity, so callbacks and toasts run on that thread and not on the network thread.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(!isFinish()) {
                WhenData whenData = (WhenData) (msg.obj);
                RetData retData = null;
                try {
                    // Parse type -1 returns the raw string even when msg.what reports a failure,
                    // and it returns early, so progress must be hidden here.
                    if (whenData.getParseType() == -1) {
                        whenData.getHandleSuccess().handleSuccess(
                                whenData.getWhichRequest(), whenData.getRetStr());
                        whenData.hideProgress();
                        return;
                    } else if (whenData.getParseType() == 0) {
                        // Types 0, 1 and 2 pick object, array or page parsing; any other type
                        // leaves retData null and is reported as a network failure.
                        retData = ParseJson.fromJsonObject(whenData.getRetStr(),
                                whenData.getCls());
                    } else if (whenData.getParseType() == 1) {
                        retData = ParseJson.fromJsonArray(whenData.getRetStr(),
                                whenData.getCls());
                    } else if (whenData.getParseType() == 2) {
                        retData = ParseJson.fromJsonPage(whenData.getRetStr(),
                                whenData.getCls());
                    }
                } catch (Exception e) {
                    // A parse error becomes a flag -4 result carrying its own message, but it is
                    // only reported as -4 when msg.what is 1; under -1 or -3 the transport status
                    // wins.
                    retData = new RetData<Object>();
                    retData.setFlag(-4);
                    retData.setMessage("数据解析异常");
                }

                if (retData != null) {
                    // what -1 means the network failed, -3 means the login expired, and 1 means
                    // the server replied; any other value with a parsed result reports nothing and
                    // only hides progress.
                    switch (msg.what) {
                        case -1:
                            if (whenData.isToast()) {
                                Toast.makeText(RequestActivity.this,
                                        "网络不给力",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Failures are delivered through the same handleSuccess callback
                                // under key "0", with the request id kept in the FailMessage, so
                                // receivers must check the key before treating the data as a
                                // success.
                                FailMessage fm = new FailMessage();
                                fm.setWhichRequest(whenData.getWhichRequest());
                                fm.setMessage("网络不给力");
                                whenData.getHandleSuccess().handleSuccess("0",
                                        fm);
                            }
                            break;
                        case -3:
                            // Opens the login screen first, then reports the expiry the same way
                            // as other failures.
                            toLogin();
                            if (whenData.isToast()) {
                                Toast.makeText(RequestActivity.this,
                                        "身份失效，需重新登录",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                FailMessage fm = new FailMessage();
                                fm.setWhichRequest(whenData.getWhichRequest());
                                fm.setMessage("身份失效，需重新登录");
                                whenData.getHandleSuccess().handleSuccess("0",
                                        fm);
                            }
                            break;
                        case 1:
                            // A reply's flag: 1 passes getData to the callback, 0 shows the
                            // server's message, and -3 forces login. Flag -4 is reported under key
                            // "-4" so it can be told apart from other failures; unknown flags are
                            // ignored.
                            switch (retData.getFlag()) {
                                case 1:
                                    whenData.getHandleSuccess().handleSuccess(
                                            whenData.getWhichRequest(), retData.getData());
                                    break;
                                case 0:
                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestActivity.this,
                                                retData.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage(retData.getMessage());
                                        whenData.getHandleSuccess().handleSuccess(
                                                "0", fm);
                                    }
                                    break;
                                case -3:
                                    toLogin();

                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestActivity.this,
                                                "身份失效，需重新登录",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage("身份失效，需重新登录");
                                        whenData.getHandleSuccess().handleSuccess(
                                                "0", fm);
                                    }
                                    break;
                                case -4:
                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestActivity.this,
                                                retData.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage(retData.getMessage());
                                        whenData.getHandleSuccess().handleSuccess(
                                                "-4", fm);
                                    }
                                    break;
                            }
                            break;
                    }
                } else {
                    // Reached when no parse branch set retData or a parser returned null.
                    if (whenData.isToast()) {
                        Toast.makeText(RequestActivity.this,
                                "网络不给力",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        FailMessage fm = new FailMessage();
                        fm.setWhichRequest(whenData.getWhichRequest());
                        fm.setMessage("网络不给力");
                        whenData.getHandleSuccess().handleSuccess("0",
                                fm);
                    }
                }
                // Every path that gets past the finish check hides the progress here or, for raw
                // replies, in the early return.
                whenData.hideProgress();
            }
        }
    };

    /**
     * Request code posts its WhenData messages here.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the calls are cancelled, so cancellation results already queued on the
        // handler are ignored.
        finish=true;
        for(Call call : callList) {
            call.cancel();
        }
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

    public boolean isActive() {
        return active;
    }

}
