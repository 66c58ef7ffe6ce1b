/*
 * An Android HTTP helper built on OkHttp that sends form, multipart or GET requests to server
 * endpoints looked up by key, and reports each outcome to a handler by putting a WhenData object
 * into the instance's single Message. postAsynFileList is the central path, and every post
 * overload funnels into it. It resolves the URL, rejects a repeat of the same request within 3
 * seconds, builds the body, adds stored cookies as headers and enqueues the call. In the callback
 * it handles the server's "login" header, logging in again synchronously and retrying once when
 * needed, then parses the body into RetData and classifies it. Setters such as setGetRequst,
 * setLeaveArr and those delegating to WhenData only take effect if called before posting.
 */
package cn.alrarel.baselibjy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.thread.ThreadPoolProxyFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.util.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

public class HttpRequest<T> {

	/**
	 * Cookies received by the client are handed to DuanAppLib's stored cookie string. setCookie
	 * later reads that string back and turns it into explicit Cookie headers.
	 */
	private CookieJarManage cjm = new CookieJarManage();
	/**
	 * Each HttpRequest instance builds its own client. It does not retry on connection failure,
	 * and connect, write and read each time out after 45 seconds.
	 */
	public OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
			.retryOnConnectionFailure(false)
			.connectTimeout(45, TimeUnit.SECONDS)
			.writeTimeout(45, TimeUnit.SECONDS)
			.readTimeout(45, TimeUnit.SECONDS)
			.cookieJar(cjm).build();
	private WhenData whenData;
	/**
	 * 0 builds a POST, and 1, set only through setGetRequst, builds a GET with the parameters in
	 * the query string.
	 */
	private int requestType = 0;
	/**
	 * When false, numeric index suffixes are stripped from POST parameter names and log entries,
	 * so "ids[0]" and "ids[1]" are both sent as "ids".
	 */
	private boolean leaveArr = false;
	RequestActivity requestActivity;
	/**
	 * Created once per instance and reused by every result sent from this instance; what is 1 for
	 * success, 0 for failure and 3 for a network failure.
	 */
	private Message msg;
	/**
	 * Runs on a background pool thread and posts device details, the current user id (empty when
	 * no user is stored), the description and the remark to the "savePhoneInfo" endpoint. The call
	 * is synchronous on that thread, and an IOException is only printed.
	 */
	public void retDataLogCommit(final String funcDesc, final String remark){
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable(){
			@Override
			public void run() {
				RequestBody requestBody = new FormBody.Builder()
						.add("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(requestActivity))
						.add("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(requestActivity))
						.add("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion())
						.add("appPhoneInfo.brand", PhoneInfoUtil.getBRAND())
						.add("appPhoneInfo.model", PhoneInfoUtil.getMODEL())
						.add("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER())
						.add("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName())
						.add("appPhoneInfo.px", PhoneInfoUtil.getsize(requestActivity)[0]+"*"+PhoneInfoUtil.getsize(requestActivity)[1])
						.add("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize()+"M")
						.add("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces()+"M")
						.add("appPhoneInfo.mobileSys", "1")
						.add("appPhoneInfo.userId", DuanAppLib.getUser(requestActivity)!=null?DuanAppLib.getUser(requestActivity).getId():"")
						.add("appPhoneInfo.funcDesc", funcDesc)
						.add("appPhoneInfo.remark", remark)
						.build();
				Request.Builder rb = new Request.Builder();
				addHeaderParam(rb);
				Request request = setCookie(rb, requestActivity)
						.url(ServerSetting.newInstance(requestActivity).getUrls().get("savePhoneInfo"))
                        .post(requestBody)
                        .build();
				// 创建一个Call
				Call call = mOkHttpClient.newCall(request);
				try {
					call.execute();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * The progress flag defaults to true, and WhenData gets type 2 with no TypeReference, so
	 * responses are parsed as plain RetData.
	 */
	public HttpRequest(RequestActivity requestActivity) {
		super();
		this.requestActivity=requestActivity;
		this.whenData = new WhenData(requestActivity,2,null,true);
		this.msg=new Message();
		
	}
	public HttpRequest(RequestActivity requestActivity,boolean noProgress) {
		super();
		this.requestActivity=requestActivity;
		this.whenData = new WhenData(requestActivity,2,null,noProgress);
		this.msg=new Message();
		
	}

	/**
	 * The TypeReference is kept by WhenData and used in onResponse to parse the body into a typed
	 * RetData.
	 */
	public HttpRequest(RequestActivity requestActivity, TypeReference typeReference) {
		super();
		this.requestActivity = requestActivity;
		this.whenData = new WhenData(requestActivity,0,typeReference,true);
		this.msg=new Message();
	}
	public HttpRequest(RequestActivity requestActivity, TypeReference typeReference,boolean noProgress) {
		super();
		this.requestActivity = requestActivity;
		this.whenData = new WhenData(requestActivity,0,typeReference,noProgress);
		this.msg=new Message();
	}
	public HttpRequest(RequestActivity requestActivity, int whenDataType) {
		super();
		this.requestActivity = requestActivity;
		this.whenData = new WhenData(requestActivity,whenDataType,null,true);
		this.msg=new Message();
	}
	public HttpRequest(RequestActivity requestActivity, int whenDataType,
			TypeReference typeReference) {
		super();
		this.requestActivity = requestActivity;
		this.whenData = new WhenData(requestActivity,whenDataType,typeReference,true);
		this.msg=new Message();
		
	}
	public HttpRequest(RequestActivity requestActivity, int whenDataType,
	                   TypeReference typeReference,boolean noProgress) {
		super();
		this.requestActivity = requestActivity;
		this.whenData = new WhenData(requestActivity,whenDataType,typeReference,noProgress);
		this.msg=new Message();
		
	}

	/**
	 * Builds a login form from the locally stored account and password with autoLogin=1, adding
	 * the standard headers and stored cookies. It calls getUser without a null check, so callers
	 * first run validUserEmpty.
	 */
	public static Request creatLoginRequest(Context context) {
		RequestBody loginBody = new FormBody.Builder()
				.add("account", DuanAppLib.getUser(context).getAccount())
				.add("password",DuanAppLib.getUser(context).getPassword())
				.add("autoLogin", "1").build();
		Request.Builder rb = new Request.Builder();
		addHeaderParam(rb);
		Request request = setCookie(rb, context)
                .url(ServerSetting.newInstance(context).getUrls().get("login")).post(loginBody).build();
		return request;
	}

	/**
	 * The stored string is parsed as a map of maps of strings, and every inner value becomes its
	 * own Cookie header, whatever host the request targets. If parsing throws, the stored string
	 * is removed so later requests do not fail on it again, and no cookie headers are added.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Request.Builder setCookie(Request.Builder rb,
			Context context) {
		Map<String, ConcurrentHashMap<String, String>> webCookie;
		try {
			webCookie = JSON.parseObject(DuanAppLib
					.getWebCookieStr(context),
					new TypeReference<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
                    });
		} catch (Exception e) {
			DuanAppLib.removeWebCookieStr(context);
			webCookie = null;
		}
		if (webCookie != null) {
			for (ConcurrentHashMap<String, String> hostMap : webCookie.values()) {
				for (String dateStr : hostMap.values()) {
					rb.addHeader("Cookie", dateStr);
				}
			}
		}
		return rb;
	}

	/**
	 * True when no user is stored or the stored account is empty, meaning an automatic login
	 * cannot be attempted.
	 */
	private static boolean validUserEmpty(Context Context) {
		return DuanAppLib.getUser(Context) == null
				|| MyStringUtil.isEmpty(DuanAppLib.getUser(Context)
						.getAccount());
	}

	/**
	 * An inner, non-static class so saveFromResponse can reach the enclosing instance's
	 * requestActivity when persisting cookies.
	 */
	public class CookieJarManage implements CookieJar {
		private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();

		private final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> ckListStrMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();

		public CookieJarManage() {

		}

		@Override
		public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
			DuanAppLib.updateWebCookieStr(
					httpUrl.host(), list,requestActivity);
		}

		/**
		 * Returns the list held for the request's host, or a new empty list, so the client never
		 * gets null.
		 */
		@Override
		public List<Cookie> loadForRequest(HttpUrl httpUrl) {		
			List<Cookie> cookies = cookieStore.get(httpUrl.host());
			return cookies != null ? cookies : new ArrayList<Cookie>();
		}

	}

	/**
	 * Every request built here carries these two headers, including the login, retry and
	 * phone-info requests.
	 */
	public static void addHeaderParam(Request.Builder rb) {
		rb.addHeader("isMobile", "1").addHeader("mobileSys", "1");
	}

	public static final boolean DEBUG = true;

	public boolean isLeaveArr() {
		return leaveArr;
	}

	public void setLeaveArr(boolean leaveArr) {
		this.leaveArr = leaveArr;
	}

	/**
	 * There is no setter back to POST; a new instance starts at 0.
	 */
	public void setGetRequst() {
		this.requestType = 1;
	}

	public void setMyObj(Object o) {
		this.whenData.setMyObj(o);
	}

	// 设置成功后是否提示
	public void setSuccessToast(boolean bol) {
		this.whenData.setSuccessToast(bol);
	}

	// 设置失败后是否提示
	public void setFailToast(boolean bol) {
		this.whenData.setFailToast(bol);
	}

	public void setWhichRequestSeq(String whichRequestSeq) {
		this.whenData.setWhichRequestSeq(whichRequestSeq);
	}

	// 发送异步Post
	public void postAsynFile(String whichRequest, File file) {
		List<File> files = new ArrayList<File>();
		files.add(file);
		this.postAsynFileList(whichRequest, null, files);
	}

	// 发送异步Post
	public void postAsynFile(String whichRequest,
			Map<String, String> requestParameters, File file) {
		List<File> files = new ArrayList<File>();
		files.add(file);
		this.postAsynFileList(whichRequest, requestParameters, files);
	}

	// 发送异步Post
	public void postAsyn(String whichRequest) {
		this.postAsynFileList(whichRequest, null, null);
	}

	// 发送异步Post
	public void postAsyn(String whichRequest,
			Map<String, String> requestParameters) {
		this.postAsynFileList(whichRequest, requestParameters, null);
	}

	// 发送异步Post
	public void postAsynFileList(String whichRequest, List<File> files) {
		this.postAsynFileList(whichRequest, null, files);
	}

	/**
	 * Uses the fixed "uploadFile" endpoint key.
	 */
	public void postAsynFileList(List<File> files) {
		this.postAsynFileList("uploadFile", null, files);
	}
	
	/**
	 * Static and shared by all instances; it maps up to 200 request fingerprints to the time in
	 * milliseconds each was last accepted, evicting the least recently used.
	 */
	private static final LruCache<String, Long> cache = new LruCache<>(200);
	// 发送异步Post
	public void postAsynFileList(final String whichRequest,
			Map<String, String> requestParameters,final List<File> files) {
		Log.i("HttpRequest", "\tAPP接口key:" + whichRequest);
		whenData.setWhichRequest(whichRequest);
		String url = ServerSetting.newInstance(requestActivity).getUrls().get(whichRequest);
		// An unknown endpoint key fails immediately with NET_EXCEPTION and what=0; nothing is sent
		// and the repeat check is skipped.
		if (url==null){
			whenData.setRetData(new RetData<>(Constant.NET_EXCEPTION,"请求url为空"));
			msg.obj = whenData;
			msg.what = 0;
			whenData.getHandler().sendMessage(msg);
			return;
		}
		// 限制此接口调用频率

		StringBuilder md5Builder = new StringBuilder();
		// The fingerprint covers file contents as well as the URL and parameters, so uploading the
		// same file twice counts as a repeat.
		if(files!=null&&files.size()>0) {
            for (File file : files) {
                md5Builder.append(MD5Util.getFileMD5(file));
            }
        }
		// verifyCode and password are left out of the fingerprint JSON, and the same excludes
		// later mask these keys in the log.
		SimplePropertyPreFilter beanFilter = new SimplePropertyPreFilter();
		beanFilter.getExcludes().add("verifyCode");
		beanFilter.getExcludes().add("password");
		String cacheString = md5Builder.append(url+"@"+(requestParameters==null?"":JSON.toJSONString(requestParameters,beanFilter))).toString();
		String keyString = MD5Util.string2MD5(cacheString);
        Long last = 0L;
        long now = System.currentTimeMillis();
		boolean within = false;
		// 使用 cache 同步
		synchronized (cache) {
			last = cache.get(keyString);
			// The window is measured from the last accepted send, because a rejected repeat does
			// not refresh the time. Example: accepted at 10,000 ms, a repeat at 12,500 gives 2,500
			// ≤ 3,000 and is rejected, while one at 13,001 gives 3,001 and is accepted.
			within = last != null && now - last <= 3000;
			if (!within) {
				cache.put(keyString, now);
			}
		}
		if (within) {
			whenData.setRetData(new RetData<>(Constant.NET_EXCEPTION,"请勿快速重复操作"));
			msg.obj = whenData;
			msg.what = 0;
			whenData.getHandler().sendMessage(msg);
			return;
		}

		// 初始化请求
		Request.Builder rb = new Request.Builder();
		addHeaderParam(rb);
		final Request request;
		if (requestType == 0) {// 如果POST
			RequestBody requestBody;
			if (files != null && files.size() > 0) {
				MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
						.setType(MultipartBody.FORM);
				for (File file : files) {
					RequestBody formBody = RequestBody.create(
							MediaType.parse("image/*"), file);
					bodyBuilder.addFormDataPart(file.getName(), file.getName(),
							formBody);
				}
				if (requestParameters != null) {
					for (String key : requestParameters.keySet()) {
						// Null parameter values are skipped here and in the form and GET branches.
						if (requestParameters.get(key) != null) {
							if (leaveArr)
								bodyBuilder.addFormDataPart(key, requestParameters.get(key));
							else
								bodyBuilder.addFormDataPart(key.replaceAll("\\[\\d+\\]", ""),
                                        requestParameters.get(key));
						}
					}
				}
				requestBody = bodyBuilder.build();
			} else {// 非文件请求
				FormBody.Builder fbb = new FormBody.Builder();
				if (requestParameters != null) {
					for (String key : requestParameters.keySet()) {
						if (requestParameters.get(key) != null) {
							if (leaveArr)
								fbb.add(key, requestParameters.get(key));
							else
								fbb.add(key.replaceAll("\\[\\d+\\]", ""),
                                        requestParameters.get(key));
						}
					}
				}
				requestBody = fbb.build();
			}
			// Cookies are added after the mobile headers; the same builder carries both.
			request = setCookie(rb, requestActivity).url(url)
                    .post(requestBody).build();
		} else {// 如果是get请求
			// GET ignores leaveArr, and values are appended as given. Example: "h/a" with {x:1}
			// gives "h/a?x=1", "h/a?" gives "h/a?x=1", and "h/a?k=v" gives "h/a?k=v&x=1".
			if (requestParameters != null) {
				String paramStr = "";
				for (String key : requestParameters.keySet()) {
					if (requestParameters.get(key) != null)
						paramStr += "&" + key + "=" + requestParameters.get(key);
				}
				if (url.contains("?")) {
					if (url.endsWith("?"))
						paramStr = paramStr.replaceFirst("&", "");
				} else
					paramStr = paramStr.replaceFirst("&", "?");
				url += paramStr;
			}
			request = setCookie(rb, requestActivity).url(url).build();
		}

		// 创建一个Call
		final String finalUrl = url;
		// Masking compares the original key before index stripping, so only exact "password" or
		// "verifyCode" keys show as "***".
		List<String> paramList=new ArrayList<String>();
		if (requestParameters != null) {
			for (String key : requestParameters.keySet()) {
				// 敏感参数不写入日志
				String value = beanFilter.getExcludes().contains(key) ? "***" : requestParameters.get(key);
				paramList.add(leaveArr?(key+"->"+value):(key.replaceAll("\\[\\d+\\]", "") + "->"+ value)) ;
			}
			MyLog.i("HttpRequest", "\tAPP接口:" + finalUrl + "\n请求参数:\n"+JSON.toJSONString(paramList));
		}else
			MyLog.i("HttpRequest", "\tAPP接口:" + finalUrl + "\n请求参数:无");

		Call call = mOkHttpClient.newCall(request);
		// The call is registered with the activity through addCall before it is enqueued.
		if(whenData.getRequestActivity()!=null)
		{
			whenData.getRequestActivity().addCall(call);
		}
		final Request finalRequest1 = request;
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// When the activity reports it has finished, the callback delivers nothing, so no
				// handler message is sent for a closed screen.
				if(whenData.getRequestActivity()!=null)
				{
					if (whenData.getRequestActivity().isFinish())
						return;
				}
				MyLog.i("HttpRequest",
                        whichRequest
                                + "\tAPP接口返回结果:\n"
                                + e.getStackTrace());
				msg.what = 3;
				RetData retData = new RetData<>(
						Constant.NET_EXCEPTION, "无网络");
				whenData.setRetData(retData);
				whenData.setRetStr(JSON.toJSONString(retData));
				msg.obj = whenData;
				whenData.getHandler().sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) {
				if(whenData.getRequestActivity()!=null)
				{
					if (whenData.getRequestActivity().isFinish())
						return;

				}
				// 服务器会在response头部数据中返回是否需要自动重新登录
				String autoLoginFlag = response.header("login", "0");
				// Runs synchronously on the OkHttp callback thread. It logs in, rebuilds the
				// original request with cookies refreshed from the store the login response
				// updated, and executes it once. The retried response then flows into the parsing
				// below without its own login header being checked again.
				if (Constant.AUTO_LOGIN.equals(autoLoginFlag)) {// 如果需要自动登录
					if (validUserEmpty(requestActivity)) {
						RetData retData = new RetData<>(Constant.MANUAL_LOGIN, "本地缓存账号密码已被清除，需重新登录");// 账户信息被清空，需要重新手动登录
						sendMsg(JSON.toJSONString(retData),retData,false);
						return;
					} else {
						Request request2 = creatLoginRequest(requestActivity);
						Response response2;
						try {
							response2 = mOkHttpClient
									.newCall(request2).execute();
						} catch (IOException e) {
							// Each failure in this callback follows the same steps: report
							// diagnostics through retDataLogCommit, hide the progress display,
							// then send NET_EXCEPTION with what=0.
							retDataLogCommit("HttpRequest异常", finalUrl + "异常" + e.getMessage() + "response" + JSON.toJSONString(response) + "request" + JSON.toJSONString(finalRequest1));
							whenData.hideProgress();
							sendErrorMsg();
							return;
						}

						String responseStr2;
						// 尝试根据请求的结果重新构建为自定义数据类型
						RetData retData2;
						try {
							responseStr2 = response2.body().string();
							retData2 = JSON.parseObject(responseStr2,RetData.class);
							// If the automatic login itself answers MANUAL_LOGIN, that raw login
							// response is forwarded and the original request is not retried.
							if (Constant.MANUAL_LOGIN.equals(retData2
											.getCode())) {// 自动登录结果要求重新手动登录
								sendMsg(responseStr2,retData2,false);
								return;
							}
						} catch (Exception e) {
							retDataLogCommit("HttpRequest异常", finalUrl + "异常" + e.getMessage() + "response" + JSON.toJSONString(response) + "request" + JSON.toJSONString(finalRequest1));
							whenData.hideProgress();
							sendErrorMsg();
							return;
						}

						// 重新设置request的cookie
						Request.Builder rb = finalRequest1.newBuilder();
						rb.removeHeader("Cookie");
						Request request3 = setCookie(rb, requestActivity)
								.build();
						// 重新请求服务器
						try {
							response = mOkHttpClient
									.newCall(request3).execute();
						} catch (IOException e) {
							retDataLogCommit("HttpRequest异常", finalUrl + "异常" + e.getMessage() + "response" + JSON.toJSONString(response) + "request" + JSON.toJSONString(finalRequest1));
							whenData.hideProgress();
							sendErrorMsg();
							return;
						}
					}
				}else if (Constant.MANUAL_LOGIN.equals(autoLoginFlag)) {
					// This header value means the session was taken over on another device, so no
					// automatic login is tried.
					RetData retData = new RetData<>(Constant.MANUAL_LOGIN, "已在别的手机登录,请重新在本机登录");// 已在其它手机登录，需要重新手动登录
					sendMsg(JSON.toJSONString(retData),retData,false);
					return;
				}


				String str = null;
				try {
					str = response.body().string();
					// An empty body is reported for diagnostics but still goes on to parsing.
					if(MyStringUtil.isEmpty(str)) {
						String remark = "url=" + finalUrl + "返回数据" + str;
						retDataLogCommit("app接口str", remark);
					}
				} catch (IOException e) {
					retDataLogCommit("HttpRequest异常", finalUrl + "异常" + e.getMessage() + "response" + JSON.toJSONString(response) + "request" + JSON.toJSONString(finalRequest1));
					whenData.hideProgress();
					sendErrorMsg();
					return;
				}
				Log.i("HttpRequest",
                        whichRequest
                                + "\tAPP接口返回结果:\n"
                                + str);
				RetData retData;
				try {
					// A TypeReference given at construction takes priority over plain RetData
					// parsing.
					if (whenData.getTypeReference() != null) {
						retData = (RetData) JSON.parseObject(str,
								whenData.getTypeReference());
					}else{
						retData = JSON.parseObject(str,RetData.class);
					}
				} catch (Exception e) {
					retDataLogCommit("HttpRequest异常", finalUrl + "异常" + e.getMessage() + "response" + JSON.toJSONString(response) + "request" + JSON.toJSONString(finalRequest1));
					whenData.hideProgress();
					sendErrorMsg();
					return;
				}
				// Only flag 1 with code OK counts as success. Otherwise the checks run in order: a
				// null result becomes NO with flag 0, then a message containing "无权限" sets
				// NO_AUTH, then the two face endpoints set FACE_NO. Example: uploadFaceImage with
				// flag 0 and message "无权限" ends as NO_AUTH, not FACE_NO.
				boolean isOk = false;
				if (retData == null) {
					String remark = "url=" + finalUrl + ";str=" + str;
					retDataLogCommit("retData is null", remark);
					retData = new RetData<>(Constant.NO, "");
					retData.setFlag(0);
				}else if ((retData.getFlag() == 1)
						&& (Constant.OK.equals(retData.getCode())))
					isOk = true;
				else if (retData.getMessage() != null
						&& retData.getMessage().contains("无权限"))
					retData.setCode(Constant.NO_AUTH);
				else if("uploadFaceImage".equals(whichRequest)) {
					retData.setCode(Constant.FACE_NO);
				}else if("faceRecognition".equals(whichRequest)) {
					retData.setCode(Constant.FACE_NO);
				}
				// 发送结果
				sendMsg(str,retData,isOk);
			}
		});
	}

	/**
	 * Both the raw response text and the parsed RetData are stored on whenData, so the handler can
	 * use either.
	 */
	private void sendMsg(final String str, RetData retData, boolean isOk) {
		if (isOk) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
		whenData.setRetStr(str);
		whenData.setRetData(retData);
		msg.obj = whenData;
		whenData.getHandler().sendMessage(msg);
	}

	/**
	 * Sends what=0 with a NET_EXCEPTION RetData serialized as the raw string, since no usable
	 * response body exists.
	 */
	private void sendErrorMsg() {
		RetData retData = new RetData<>(Constant.NET_EXCEPTION, "请求异常");
		sendMsg(JSON.toJSONString(retData), retData, false);
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
