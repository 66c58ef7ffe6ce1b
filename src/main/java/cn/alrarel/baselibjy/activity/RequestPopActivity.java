/*
 * Serves as a base activity that turns network results posted to its Handler into callbacks,
 * toasts or a login prompt. Request code posts a Message whose obj is a WhenDataPop and whose what
 * selects the branch. handleMessage sends success through handRetData, which picks a registered
 * HandleSuccess or the shared HandleSuccessSeq, and sends failures to the optional HandleFail.
 * Calls added through addCall are kept so that onDestroy can cancel them, and the finish flag set
 * there makes later messages be ignored. onCreate also sets up the ImageLoader singleton.
 */
package cn.alrarel.baselibjy.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HandleSuccessSeq;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.WhenDataPop;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RequestPopActivity extends AppCompatActivity {
    /**
     * Holds the login prompt so that its button can dismiss it before toLogin runs; it is
     * reassigned each time a MANUAL_LOGIN result arrives.
     */
    AlertDialog alertDialog;

    //key为whichRequestSeq,value为handleSuccess;如果只是一个key-""
    private Map<String,HandleSuccess> handleSuccessMap=new HashMap<>();
    public HandleFail getHandleFail() {
        return handleFail;
    }

    public void setHandleFail(HandleFail handleFail) {
        this.handleFail = handleFail;
    }

    private HandleFail handleFail;
    private boolean active=false; // activity可见
    private boolean finish=false; // activity销毁
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and every branch below runs on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after onDestroy are dropped, which also skips hideProgress for
            // them.
            if (isFinish()) {
                return;
            }
            WhenDataPop whenDone = (WhenDataPop)msg.obj;
            final RetData retData = whenDone.getRetData();
            // what 1 is a success result and what 3 a failed request; any other value is judged by
            // the code carried in RetData.
            if (msg.what == 1) {

                if (whenDone.isSuccessToast()) {
                    Toast.makeText(RequestPopActivity.this, whenDone.getRetData().getMessage(), Toast.LENGTH_SHORT).show();
                }

                handRetData(whenDone);

            } else if (msg.what == 3) {
                if (handleFail != null) {
                    // The failure is keyed by whichRequest when it is set, otherwise by
                    // whichRequestSeq, so sequence requests without a name still identify
                    // themselves.
                    handleFail.handleFail(whenDone.getWhichRequest()==null?whenDone.getWhichRequestSeq():whenDone.getWhichRequest(), whenDone.getRetData());
                } else {
                    Toast.makeText(RequestPopActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                }

            } else if (Constant.MANUAL_LOGIN.equals(retData.getCode())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RequestPopActivity.this);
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
                // A FACE_NO code is handed to the request's own HandleSuccess with the whole
                // RetData instead of going down the failure path.
                whenDone.getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), whenDone.getRetData());
            }else {
                // 统一处理数据有效性，并提供后续回调
                if (handleFail != null) {
                    // A HandleFail set on the activity takes precedence over both the failToast
                    // toast and the success fallback.
                    handleFail.handleFail(whenDone.getWhichRequest()==null?whenDone.getWhichRequestSeq():whenDone.getWhichRequest(), whenDone.getRetData());
                } else if (whenDone.isFailToast()) {
                    if (MyStringUtil.isNotEmpty(retData.getMessage())) {
                        Toast.makeText(RequestPopActivity.this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // With no HandleFail and failToast off, the request's own HandleSuccess gets
                    // the full RetData and has to check the code itself.
                    whenDone.getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), whenDone.getRetData());
                }
            }

            // Runs after every branch, including the login dialog, so the progress shown for the
            // request is closed.
            whenDone.hideProgress();
        }
    };

    private List<Call> callList;
    private HandleSuccessSeq handleSuccessSeq;
    {
        callList = new ArrayList<Call>();
    }
    public boolean isFinish() {
        return finish;
    }

    public void addCall(Call call) {
        callList.add(call);
    }

    public HandleSuccess getHandleSuccess() {
        return handleSuccessMap.get("");
    }
    public void setHandleSuccess(HandleSuccess h) {
        this.handleSuccessMap.put("",h);
    }
    /**
     * Looks up a handler registered under a fragment_ sequence key; returns null for a key that
     * was never set.
     */
    public HandleSuccess getHandleSuccess(String whichRequest) {
        return handleSuccessMap.get(whichRequest);
    }
    public void setHandleSuccess(String whichRequest,HandleSuccess h) {
        this.handleSuccessMap.put(whichRequest,h) ;
    }
    /**
     * 具有相同的handleSuccessSeq回调
     */
    public HandleSuccessSeq getHandleSuccessSeq() {
        return handleSuccessSeq;
    }

    public void setHandleSuccessSeq(HandleSuccessSeq handleSuccessSeq) {
        this.handleSuccessSeq = handleSuccessSeq;
    }
    /**
     * 根据 RequestType来协同回调
     */
    private void handRetData(WhenDataPop whenDone) {
        // retType 0 passes only getData(). A null whichRequestSeq uses the default handler stored
        // under "". A seq such as "fragment_list" uses the handler set with
        // setHandleSuccess("fragment_list", h). Any other seq goes to the shared HandleSuccessSeq
        // along with both names.
        if (whenDone.getRetType() == 0) {
            if(whenDone.getWhichRequestSeq()==null){
                getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), whenDone.getRetData().getData());
            }else if(whenDone.getWhichRequestSeq().startsWith("fragment_")){
                getHandleSuccess(whenDone.getWhichRequestSeq()).handleSuccess(whenDone.getWhichRequest(), whenDone.getRetData().getData());
            }else {
                getHandleSuccessSeq().handleSuccessSeq(whenDone.getWhichRequest(),whenDone.getWhichRequestSeq(), whenDone.getRetData().getData());
            }

        } else if (whenDone.getRetType() == 1) {
            // retType 1 passes the whole RetData and retType 2 the raw string from getRetStr; any
            // other retType calls nothing.
            getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), whenDone.getRetData());
        } else if (whenDone.getRetType() == 2) {
            getHandleSuccess().handleSuccess(whenDone.getWhichRequest(), whenDone.getRetStr());
        }
    }

    public Handler getHandler() {
        return handler;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the calls are cancelled, so any message still queued is ignored by
        // handleMessage.
        finish=true;
        for (Call call : callList) {
            call.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // active is true between onStart or onResume and onStop; setActive can change it from
        // outside.
        active=true;
    }
    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active=false;
    }


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation of the activity with the application context. LIFO makes the most
        // recently queued image load first, and disk cache files get MD5 names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void toLogin() {

    }

}
