/*
 * Base activity that turns a request outcome, posted as a Message whose obj is a WhenData, into
 * either a callback or a short toast on the thread this activity was created on. The handler
 * parses the response text according to WhenData's parse type, then branches on msg.what and, when
 * what is 1, on the parsed flag. Unless the WhenData asks for a toast, each failure becomes a
 * FailMessage passed to the same handleSuccess callback under the key "0" or "-4". Subclasses
 * register in-flight OkHttp calls with addCall so that onDestroy can cancel them, and the finish
 * flag set there makes the handler drop late messages.
 */
package cn.alrarel.baselib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.bean.RetData;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HandleSuccess;
import cn.alrarel.baselib.util.ParseJson;
import cn.alrarel.baselib.util.WhenData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class RequestPopup extends Activity implements HandleSuccess {
    /**
     * True between onStart and onStop; it is only read through isActive, never by the handler.
     */
    private boolean active = false;
    /**
     * Set once in onDestroy and never reset; the handler checks it so that messages arriving after
     * destruction do nothing, not even hide progress.
     */
    private boolean finish = false;

    public boolean isFinish() {
        return finish;
    }

    /**
     * Calls accumulate for the activity's lifetime and are not removed when they complete;
     * onDestroy cancels every one of them.
     */
    private List<Call> callList = new ArrayList<Call>();

    public void addCall(Call c) {
        callList.add(c);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread constructing the
     * activity, normally the main thread, which is what lets the Toast and callback code below
     * touch the UI.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(!isFinish()) {
                WhenData whenData = (WhenData) (msg.obj);
                RetData retData = null;
                try {
                    if (whenData.getParseType() == -1) {//流类型无需解析
                        // Raw text goes straight to the callback under the request's own key and
                        // skips the msg.what switch entirely, so a stream result is delivered
                        // whatever what holds.
                        whenData.getRequestPopupHandleSuccess().handleSuccess(
                                whenData.getWhichRequest(), whenData.getRetStr());
                        whenData.hideProgress();
                        return;
                    } else if (whenData.getParseType() == 0) {
                        // Parse types 0, 1 and 2 select object, array or paged parsing of the same
                        // text into RetData; any other type leaves retData null and falls into the
                        // network-failure branch below.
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
                    // A parse exception becomes flag -4 with a parse-error message; it is only
                    // reported when what is 1, where the -4 case delivers it under the key "-4".
                    retData = new RetData<Object>();
                    retData.setFlag(-4);
                    retData.setMessage("数据解析异常");
                }

                if (retData != null) {
                    // Only what values -1, -3 and 1 are handled; any other value reports nothing
                    // but still hides progress.
                    switch (msg.what) {
                        case -1:
                            if (whenData.isToast()) {
                                Toast.makeText(RequestPopup.this,
                                        "网络不给力",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                FailMessage fm = new FailMessage();
                                fm.setWhichRequest(whenData.getWhichRequest());
                                fm.setMessage("网络不给力");
                                whenData.getRequestPopupHandleSuccess().handleSuccess("0",
                                        fm);
                            }
                            break;
                        case -3:
                            // The login screen is launched before the message is shown, whatever
                            // the toast setting.
                            toLogin();
                            if (whenData.isToast()) {
                                Toast.makeText(RequestPopup.this,
                                        "身份失效，需重新登录",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                FailMessage fm = new FailMessage();
                                fm.setWhichRequest(whenData.getWhichRequest());
                                fm.setMessage("身份失效，需重新登录");
                                whenData.getRequestPopupHandleSuccess().handleSuccess("0",
                                        fm);
                            }
                            break;
                        case 1:
                            // Flag 1 passes the parsed data under the request's key, and flags 0
                            // and -4 pass the server message; an unlisted flag reports nothing.
                            // Example: what 1 with flag 0 and toast off calls handleSuccess("0",
                            // fm), where fm carries the request key and the message.
                            switch (retData.getFlag()) {
                                case 1:
                                    whenData.getRequestPopupHandleSuccess().handleSuccess(
                                            whenData.getWhichRequest(), retData.getData());
                                    break;
                                case 0:
                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestPopup.this,
                                                retData.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage(retData.getMessage());
                                        whenData.getRequestPopupHandleSuccess().handleSuccess(
                                                "0", fm);
                                    }
                                    break;
                                case -3:
                                    toLogin();

                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestPopup.this,
                                                "身份失效，需重新登录",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage("身份失效，需重新登录");
                                        whenData.getRequestPopupHandleSuccess().handleSuccess(
                                                "0", fm);
                                    }
                                    break;
                                // Differs from flag 0 only in the non-toast path, where the
                                // failure key is "-4" instead of "0".
                                case -4:
                                    if (whenData.isToast()) {
                                        Toast.makeText(
                                                RequestPopup.this,
                                                retData.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        FailMessage fm = new FailMessage();
                                        fm.setWhichRequest(whenData.getWhichRequest());
                                        fm.setMessage(retData.getMessage());
                                        whenData.getRequestPopupHandleSuccess().handleSuccess(
                                                "-4", fm);
                                    }
                                    break;
                            }
                            break;
                    }
                } else {
                    // Reached when parsing produced no RetData, such as for an unknown parse type,
                    // and reported with the network-failure text whatever msg.what was.
                    if (whenData.isToast()) {
                        Toast.makeText(RequestPopup.this,
                                "网络不给力",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        FailMessage fm = new FailMessage();
                        fm.setWhichRequest(whenData.getWhichRequest());
                        fm.setMessage("网络不给力");
                        whenData.getRequestPopupHandleSuccess().handleSuccess("0",
                                fm);
                    }
                }
                // Progress is hidden after every non-stream outcome; the stream branch hides it
                // itself because it returns early.
                whenData.hideProgress();
            }
        }
    };

    /**
     * Exposed so that request code outside the activity can post WhenData messages to this
     * handler.
     */
    public Handler getRequestPopupHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the calls are cancelled, so any message those calls have queued or post later
        // is ignored by the handler.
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

    /**
     * Chooses a login action string by matching the application's package name against two pairs
     * of names, then starts it from the application context, which is why FLAG_ACTIVITY_NEW_TASK
     * is added.
     */
    protected void toLogin() {
        String actionStr = null;
        if ("com.alrarel.edu.peopleDev".equals(App.instance().getPkName())
                || "com.alrarel.edu.people".equals(App.instance().getPkName())) {
            actionStr = "com.alrarel.edu.people.LoginActivity";
        } else if("com.alrarel.edu.manangerDev".equals(App.instance().getPkName())
                || "com.alrarel.edu.mananger".equals(App.instance().getPkName())){
            actionStr = "com.alrarel.edu.mananger.LoginActivity";
        }

        App.instance().startActivity(
                new Intent(actionStr).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


    }
}
