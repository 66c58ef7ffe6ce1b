/*
 * Sends URL-encoded or multipart POST requests through OkHttp to a URL looked up by request key,
 * and reports each outcome to the owning activity or popup as an Android Handler message. Each
 * call builds its own client but shares one static cookie jar, registers the Call with its owner,
 * then enqueues it. When a response carries the header login = -1, the callback logs in again
 * synchronously with the stored account and replays the original request before delivering a body.
 * The instance's single Message and WhenData carry the results.
 */
package cn.alrarel.baselib.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.activity.RequestPopup;
import cn.alrarel.baselib.bean.RetData;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.config.Constants;
import cn.alrarel.baselib.config.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Okhttp网络请求工具类
 */
public class HttpRequest {

	/**
	 * Holds the owner, parse type, target class and handlers; the request key and response string
	 * are set on it before it travels as msg.obj.
	 */
	private WhenData whenData;
	/**
	 * Every send path in this instance overwrites what and obj on this one Message.
	 */
	private Message msg;
   	/**
   	 * Static, so cookies saved by any instance's client are visible to every instance.
   	 */
   	private static CookieJarManage cjm = new CookieJarManage();
	/**
	 * 构造器
	 */
	public HttpRequest(RequestActivity requestActivity, Class cls, int parseType, int hasProgress, boolean... isToast) {
		whenData = new WhenData(requestActivity, parseType, cls,hasProgress, isToast);
      	msg = new Message();
	}

	public HttpRequest(RequestPopup requestpopup, Class cls, int parseType, int hasProgress, boolean... isToast) {
		whenData = new WhenData(requestpopup, parseType, cls,hasProgress, isToast);
      	msg = new Message();
	}

	public HttpRequest(RequestActivity requestActivity,int parseType, Class cls) {
		// Note the argument order: parseType comes before cls here, and no isToast values are
		// passed.
		this(requestActivity,cls, parseType, Constants.HAS_PROGRESS);
	}

	/**
	 * http请求post请求
	 */
	public void postAsyn(String whichRequest) {
		// A null map gives a form body holding only the public parameters.
		postAsyn(whichRequest,null);
    }

	public void postAsyn(String whichRequest, Map<String, String> map,boolean ...isPopup) {
		// A null file list selects the URL-encoded form branch below.
		postAsynFileList(whichRequest, map,null,isPopup);
    }


    /**
	 * 上传单个图片的Post请求
	 */
	public void postAsynFile(String whichRequest, File file) {
		List<File> fileList = new ArrayList<>();
		fileList.add(file);
		postAsynFileList(whichRequest,null, fileList);
    }

    /**
	 * 上传单个图片的Post请求,带表单参数
     */
	public void postAsynFile(String whichRequest, Map<String, String> map,
							  File file) {

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        postAsynFileList(whichRequest, map, fileList);
    }

    /**
	 * 上传多个图片的Post请求，带表单参数
     */
    public void postAsynFileList(String whichRequest, Map<String, String> map, List<File> fileList,boolean ...isPopup) {
        // The key is stored so the handler can tell which request answered.
        whenData.setWhichRequest(whichRequest);
        String url = ServerSetting.URLS.get(whichRequest);

        // A new client per call, with 45-second connect, write and read timeouts and no retry
        // after a failed connection.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false)//关闭连接失败重试
                .connectTimeout(45, TimeUnit.SECONDS)//连接超时时间
                .writeTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .cookieJar(cjm)//设置CookieJar集中处理Cookie
                .build();
       RequestBody requestBody;
        // With files, a multipart body is built and addPublicParam is not applied; without files,
        // a URL-encoded form gets the public parameters.
        if (fileList != null && fileList.size() > 0) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            for (File file : fileList) {
                RequestBody body = RequestBody.create(MediaType.parse("image/*"),
                        file);
                String fileName = file.getName();
                builder.addFormDataPart(file.getName(), fileName, body);
            }
            if (map != null) {
                for (String key : map.keySet()) {
                    builder.addFormDataPart(key, map.get(key));
                }
            }
            requestBody = builder.build();
        } else {
            FormBody.Builder builderFile = new FormBody.Builder();
            if (map != null) {
                for (String key : map.keySet()) {
                    builderFile.add(key, map.get(key));
                }
            }
            addPublicParam(builderFile);//添加公共参数
            requestBody = builderFile.build();
        }
        Request.Builder rb = new Request.Builder();
        // The stored cookie is sent as a header in addition to whatever the cookie jar supplies.
        Request request = setCookie(rb)
                .url(url)
                .post(requestBody)
                .build();

        // The activity takes precedence; the popup receives the Call only when no activity is set.
        Call c = mOkHttpClient.newCall(request);
        if (whenData.getRequestActivity() == null) {
            whenData.getRequestPopup().addCall(c);
        } else {
            whenData.getRequestActivity().addCall(c);
        }

        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Delivery happens only while no owner that exists reports being finished.
                if ((whenData.getRequestActivity() == null || !whenData.getRequestActivity().isFinish())
						&& (whenData.getRequestPopup() == null || !whenData.getRequestPopup().isFinish())) {
                    msg.what = Constants.NET_EXCEPTION;
                    msg.obj = whenData;
                    // isPopup[0] == true routes to the popup handler; an absent or false flag uses
                    // the general handler.
                    if (isPopup != null && isPopup.length != 0) {
						if(isPopup[0]){
							whenData.getRequestPopupHandler().sendMessage(msg);
						}else{
							whenData.getHandler().sendMessage(msg);
						}
					} else {
						whenData.getHandler().sendMessage(msg);
					}
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if ((whenData.getRequestActivity() == null || !whenData.getRequestActivity().isFinish())
						&& (whenData.getRequestPopup() == null || !whenData.getRequestPopup().isFinish())) {

                    // A missing header defaults to "0", so only an explicit "-1" triggers the
                    // automatic login.
                    String s =  response.header("login", "0");
				    String retStr;

                    if("-1".equals(s)){//自动登录的
                        // With no user or an empty account, MANUAL_LOGIN is sent and this response
                        // body is never read.
                        if (loginWhenUserIsNull()) {
                            return;
                        }
                        Request loginRequest = creatLoginRequest();
                        // Runs synchronously on the callback thread, so the replay finishes before
                        // anything is delivered.
                        Response loginResponse = mOkHttpClient.newCall(loginRequest).execute();
                        boolean isValidate = validate(loginResponse);
                        // If login fails, the original login = -1 response is delivered unchanged.
                        if(isValidate){//登录成功
                            // newBuilder keeps the URL, body and headers, and setCookie adds the
                            // user's cookie as it stands after login.
                            Request newTokenRequest = setCookie(request.newBuilder()).build();
                            response = mOkHttpClient.newCall(newTokenRequest).execute();
                        }
                    }
                    // string() consumes the body, so it is read exactly once here.
                    retStr = response.body().string();
				   if(isPopup ==null || isPopup.length == 0)
                      sendSuccess(retStr);
				   else {
					   if(isPopup[0]){
						   sendRequestPopupSuccess(retStr);
					   }else sendSuccess(retStr);
				   }
                }
            }
        });
    }

	/**
	 * 验证
	 */
	private boolean validate(Response response) {
     	// Parses the login reply as RetData. Flag 1 returns true. Flag 0 opens a login screen and
     	// shows the message. Any other flag shows the message only. A read failure returns false.
     	String retStr = null;
     	boolean isValidate = false;
		try {
			retStr = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(retStr !=null){
			RetData retData = ParseJson.gson.fromJson(retStr, RetData.class);
			if(retData.getFlag() == 0){
				String actionStr = null;
				// Development and release package names map to the same login action.
				if("com.alrarel.edu.peopleDev".equals(App.instance().getPkName()) ||
						"com.alrarel.edu.people".equals(App.instance().getPkName())){
					actionStr = "com.alrarel.edu.people.LoginActivity";
				}else if("com.alrarel.edu.manangerDev".equals(App.instance().getPkName()) ||
						"com.alrarel.edu.mananger".equals(App.instance().getPkName())){
					actionStr = "com.alrarel.edu.mananger.LoginActivity";
				}
				// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
				// context rather than an activity.
				App.instance().startActivity(new Intent(actionStr)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				toastOnMainThread(retData.getMessage());
			}else if(retData.getFlag() == 1){
				isValidate = true;
			}else{
				toastOnMainThread(retData.getMessage());
			}
		}

		return isValidate;
	}

	/**
	 * Toasts are posted to the main looper because validate runs on OkHttp's worker thread.
	 */
	private void toastOnMainThread(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.instance(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void addPublicParam(FormBody.Builder builder) {
		// accessToken falls back to an empty string when no user is stored.
		builder.add("isMobile", "1")
				.add("appVersionInfo", App.instance().getVersionInfo())
				.add("accessToken", MyStringUtil.isEmptyToStr(App.instance().getUser_2() == null ? "" : App.instance().getUser_2().getAccess_token()));
	}

	/**
	 * Posts the stored account and password with autoLogin=1 to the "login" URL, carrying the
	 * current cookie header.
	 */
	private Request creatLoginRequest() {
		RequestBody requestBody = new FormBody.Builder()
				.add("account", App.instance().getUser_2().getAccount())
				.add("password", App.instance().getUser_2().getPassword())
				.add("autoLogin", "1")
				.build();
		Request.Builder rb = new Request.Builder();
		Request request = setCookie(rb)
				.url(ServerSetting.URLS.get("login"))
				.post(requestBody)
				.build();
		return request;
	}

    //手动设置Cookie
    private Request.Builder setCookie(Request .Builder builder) {
        // The header is added only when a cookie string is stored.
        if(App.instance().getUser_2().getCookie() !=null){
             builder.addHeader("Cookie", App.instance().getUser_2().getCookie());
        }
        return builder;
    }

	//静态内部类保存cookie
	public static class CookieJarManage implements CookieJar {
		/**
		 * Keyed by host; each save replaces the whole list for that host.
		 */
		private final HashMap<String,List<Cookie>> cookieStore = new HashMap<>();
        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            cookieStore.put(httpUrl.host(), cookies);
			for (Cookie ck : cookies){
			    // The first session-id cookie is copied to the app as "name=value", which is the
			    // form setCookie later sends.
			    if (Constants.SESSION_ID_NAME.equals(ck.name())){
                     String ckStr = ck.name() + "=" + ck.value();
                     App.instance().updateCooki(ckStr);
                    break;
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            // An unknown host yields an empty list rather than null.
            return cookies != null ? cookies :new ArrayList<Cookie>();
        }
    }

	/**
	 * Returns true when the user must log in by hand; the caller then stops processing.
	 */
	private boolean loginWhenUserIsNull() {
		if(App.instance().getUser_2()==null || MyStringUtil.isEmpty(App.instance().getUser_2().getAccount())){
			msg.what = Constants.MANUAL_LOGIN;
			msg.obj = whenData;
			// Always uses the general handler, even for popup requests.
			whenData.getHandler().sendMessage(msg);
			return true;
        }
		return false;
    }

	private void sendSuccess(String str) {
		msg.what = Constants.SUCCESS;
		whenData.setRetStr(str);
        msg.obj = whenData;
		whenData.getHandler().sendMessage(msg);
    }

	/**
	 * Same as sendSuccess, but delivers to the popup's handler.
	 */
	private void sendRequestPopupSuccess(String str) {
		msg.what =Constants.SUCCESS;
		whenData.setRetStr(str);
		msg.obj = whenData;
		whenData.getRequestPopupHandler().sendMessage(msg);
	}

	
}
