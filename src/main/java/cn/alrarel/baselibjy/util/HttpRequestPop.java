/*
 * Posts form requests for a RequestPopActivity and delivers the outcome as a Message to the
 * handler held by its WhenDataPop. The URL is looked up in ServerSetting by request key, and
 * headers and cookies come from HttpRequest's helpers. When the reply arrives, the "login" header
 * can trigger a fresh login and a replay of the request, or a manual-login result. Otherwise the
 * body is parsed into RetData, classified and sent. Each instance reuses one WhenDataPop and one
 * Message for its results.
 */
package cn.alrarel.baselibjy.util;

import android.os.Message;
import android.util.Log;

import cn.alrarel.baselibjy.activity.RequestPopActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.config.ServerSetting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 弹窗页(RequestPopActivity)的http请求，同HttpRequest
 */
public class HttpRequestPop {

	/**
	 * Client with 45-second timeouts and no automatic retry. Received cookies are passed to
	 * DuanAppLib.updateWebCookieStr, while loadForRequest supplies none, so cookies reach the
	 * server only through what HttpRequest.setCookie adds to the request.
	 */
	public OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
			.retryOnConnectionFailure(false)
			.connectTimeout(45, TimeUnit.SECONDS)
			.writeTimeout(45, TimeUnit.SECONDS)
			.readTimeout(45, TimeUnit.SECONDS)
			.cookieJar(new CookieJar() {
				@Override
				public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
					// requestActivity is read only when a response arrives, after the constructor
					// has assigned it.
					DuanAppLib.updateWebCookieStr(httpUrl.host(), list, requestActivity);
				}

				@Override
				public List<Cookie> loadForRequest(HttpUrl httpUrl) {
					return new ArrayList<Cookie>();
				}
			}).build();
	private WhenDataPop whenData;
	/**
	 * When false, bracketed indexes are stripped from parameter names; setLeaveArr(true) keeps
	 * them as given.
	 */
	private boolean leaveArr = false;
	RequestPopActivity requestActivity;
	/**
	 * One Message object is reused by every send from this instance.
	 */
	private Message msg = new Message();

	/**
	 * Uses whenDataType 2 and no TypeReference, so the body is parsed as a plain RetData.
	 */
	public HttpRequestPop(RequestPopActivity requestActivity, boolean noProgress) {
		this(requestActivity, 2, null, noProgress);
	}

	/**
	 * Uses whenDataType 0 with the given TypeReference, which sets the type the reply's data is
	 * parsed into.
	 */
	public HttpRequestPop(RequestPopActivity requestActivity, TypeReference typeReference, boolean noProgress) {
		this(requestActivity, 0, typeReference, noProgress);
	}

	/**
	 * Passes noProgress as true.
	 */
	public HttpRequestPop(RequestPopActivity requestActivity, int whenDataType, TypeReference typeReference) {
		this(requestActivity, whenDataType, typeReference, true);
	}

	public HttpRequestPop(RequestPopActivity requestActivity, int whenDataType,
			TypeReference typeReference, boolean noProgress) {
		this.requestActivity = requestActivity;
		this.whenData = new WhenDataPop(requestActivity, whenDataType, typeReference, noProgress);
	}

	public void setLeaveArr(boolean leaveArr) {
		this.leaveArr = leaveArr;
	}

	// 设置失败后是否提示
	public void setFailToast(boolean bol) {
		this.whenData.setFailToast(bol);
	}

	// 发送异步Post
	public void postAsyn(final String whichRequest, Map<String, String> requestParameters) {
		Log.i("HttpRequestPop", "\tAPP接口key:" + whichRequest);
		whenData.setWhichRequest(whichRequest);
		// An unknown key gives a null URL, which produces an immediate NET_EXCEPTION result
		// without any network call.
		String url = ServerSetting.newInstance(requestActivity).getUrls().get(whichRequest);
		if (url == null) {
			sendMsg(null, new RetData<>(Constant.NET_EXCEPTION, "请求url为空"), false);
			return;
		}
		FormBody.Builder fbb = new FormBody.Builder();
		if (requestParameters != null) {
			for (String key : requestParameters.keySet()) {
				// Null values are skipped, so a key mapped to null is not sent at all.
				if (requestParameters.get(key) != null) {
					// For example, "ids[0]" and "ids[1]" both become "ids", so several values go
					// out under one repeated name.
					fbb.add(leaveArr ? key : key.replaceAll("\\[\\d+\\]", ""), requestParameters.get(key));
				}
			}
		}
		Request.Builder rb = new Request.Builder();
		HttpRequest.addHeaderParam(rb);
		final Request request = HttpRequest.setCookie(rb, requestActivity).url(url).post(fbb.build()).build();

		Call call = mOkHttpClient.newCall(request);
		requestActivity.addCall(call);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// For a finished activity the callback returns without sending anything.
				if (requestActivity.isFinish())
					return;
				// what 3 marks a network failure, and the reply string is the JSON form of the
				// RetData built here.
				msg.what = 3;
				RetData retData = new RetData<>(Constant.NET_EXCEPTION, "无网络");
				whenData.setRetData(retData);
				whenData.setRetStr(JSON.toJSONString(retData));
				msg.obj = whenData;
				whenData.getHandler().sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (requestActivity.isFinish())
					return;
				RetData retData;
				String str;
				try {
					// 服务器会在response头部数据中返回是否需要自动重新登录
					String autoLoginFlag = response.header("login", "0");
					// With no stored account, this reports manual login. Otherwise it runs the
					// login request, reports manual login if the login reply demands it, and else
					// replays the original request with refreshed cookies and continues with that
					// new response.
					if (Constant.AUTO_LOGIN.equals(autoLoginFlag)) {// 如果需要自动登录
						if (DuanAppLib.getUser(requestActivity) == null
								|| MyStringUtil.isEmpty(DuanAppLib.getUser(requestActivity).getAccount())) {
							retData = new RetData<>(Constant.MANUAL_LOGIN, "本地缓存账号密码已被清除，需重新登录");
							sendMsg(JSON.toJSONString(retData), retData, false);
							return;
						}
						// execute blocks until the reply arrives, which works here because
						// onResponse runs off the main thread.
						String loginStr = mOkHttpClient.newCall(HttpRequest.creatLoginRequest(requestActivity)).execute().body().string();
						retData = JSON.parseObject(loginStr, RetData.class);
						if (Constant.MANUAL_LOGIN.equals(retData.getCode())) {// 自动登录结果要求重新手动登录
							sendMsg(loginStr, retData, false);
							return;
						}
						// 重新设置request的cookie，重新请求服务器
						response = mOkHttpClient.newCall(HttpRequest.setCookie(request.newBuilder(), requestActivity).build()).execute();
					} else if (Constant.MANUAL_LOGIN.equals(autoLoginFlag)) {
						// The header's manual-login value leads straight to a manual-login result
						// without reading the body.
						retData = new RetData<>(Constant.MANUAL_LOGIN, "已在别的手机登录,请重新在本机登录");
						sendMsg(JSON.toJSONString(retData), retData, false);
						return;
					}
					// string() consumes the body, so it can be read only once.
					str = response.body().string();
					Log.i("HttpRequestPop", whichRequest + "\tAPP接口返回结果:\n" + str);
					// With a TypeReference, the data field is parsed into its declared type.
					// Without one, data stays as generic parsed JSON.
					if (whenData.getTypeReference() != null) {
						retData = (RetData) JSON.parseObject(str, whenData.getTypeReference());
					} else {
						retData = JSON.parseObject(str, RetData.class);
					}
				} catch (Exception e) {
					// On a parse or I/O failure, only the progress is closed; no message is sent,
					// so no callback runs.
					e.printStackTrace();
					whenData.hideProgress();
					return;
				}
				// A null parse becomes code NO with flag 0, and flag 1 with code OK is a success.
				// A message containing "无权限" gets NO_AUTH, and the two face requests get FACE_NO.
				// Any other reply is sent unchanged as a failure; for example, flag 1 with a
				// non-OK code still fails.
				boolean isOk = false;
				if (retData == null) {
					retData = new RetData<>(Constant.NO, "");
					retData.setFlag(0);
				} else if ((retData.getFlag() == 1) && (Constant.OK.equals(retData.getCode())))
					isOk = true;
				else if (retData.getMessage() != null && retData.getMessage().contains("无权限"))
					retData.setCode(Constant.NO_AUTH);
				else if ("uploadFaceImage".equals(whichRequest) || "faceRecognition".equals(whichRequest))
					retData.setCode(Constant.FACE_NO);
				// 发送结果
				sendMsg(str, retData, isOk);
			}
		});
	}

	private void sendMsg(final String str, RetData retData, boolean isOk) {
		// A success is sent as what 1 and every other result as what 0, including the
		// NET_EXCEPTION result for a missing URL.
		msg.what = isOk ? 1 : 0;
		whenData.setRetStr(str);
		whenData.setRetData(retData);
		msg.obj = whenData;
		whenData.getHandler().sendMessage(msg);
	}
}
