/*
 * Carries the state of one request made from a RequestActivity: the owning activity, a return-type
 * code, a fastjson TypeReference, the results (retData, retStr, myObj), toast flags and request
 * identifiers. The handlers and the Handler are not stored here; each getter fetches them from the
 * activity on every call. A progress dialog can be opened by the constructor and later closed with
 * hideProgress.
 */
package cn.alrarel.baselibjy.util;

import android.app.ProgressDialog;
import android.os.Handler;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;

import com.alibaba.fastjson.TypeReference;

public class WhenData {

	private RequestActivity requestActivity;
	private int retType;
	private RetData retData;
	private Object myObj;
	private TypeReference typeReference;
	/** 每次请求的ret字符串 */
	private String retStr;
	/** 执行成功后是否提示 */
	private boolean successToast = false;
	/** 执行失败后是否提示 */
	private boolean failToast = true;
	private ProgressDialog pd;
	private String whichRequest;
	private String whichRequestSeq;

	/**
	 * showProgress runs last because it builds the dialog with requestActivity as its context, so
	 * that field must already be set.
	 */
	public WhenData(RequestActivity requestActivity, int retType, TypeReference typeReference, boolean showProgress) {
		this.requestActivity = requestActivity;
		this.retType = retType;
		this.typeReference = typeReference;
		showProgress(showProgress);
	}

	public Object getMyObj() {
		return myObj;
	}

	public void setMyObj(Object myObj) {
		this.myObj = myObj;
	}

	public boolean isSuccessToast() {
		return successToast;
	}

	public void setSuccessToast(boolean successToast) {
		this.successToast = successToast;
	}

	public boolean isFailToast() {
		return failToast;
	}

	public void setFailToast(boolean failToast) {
		this.failToast = failToast;
	}

	public int getRetType() {
		return retType;
	}

	public void setRetType(int retType) {
		this.retType = retType;
	}

	public RetData getRetData() {
		return retData;
	}

	public void setRetData(RetData retData) {
		this.retData = retData;
	}

	/**
	 * Looked up on the activity at each call, so a handler swapped on the activity is seen here at
	 * once.
	 */
	public HandleSuccess getHandleSuccess() {
		return requestActivity.getHandleSuccess();
	}
	
	public HandleSuccessSeq getHandleSuccessSeq() {
		return requestActivity.getHandleSuccessSeq();
	}

	public RequestActivity getRequestActivity() {
		return requestActivity;
	}

	public String getRetStr() {
		return retStr;
	}

	public void setRetStr(String retStr) {
		this.retStr = retStr;
	}

	public TypeReference getTypeReference() {
		return typeReference;
	}

	public void setTypeReference(TypeReference typeReference) {
		this.typeReference = typeReference;
	}

	public String getWhichRequest() {
		return whichRequest;
	}

	public void setWhichRequest(String whichRequest) {
		this.whichRequest = whichRequest;
	}

	public String getWhichRequestSeq() {
		return whichRequestSeq;
	}

	public void setWhichRequestSeq(String whichRequestSeq) {
		this.whichRequestSeq = whichRequestSeq;
	}

	/**
	 * With false nothing happens, and any existing dialog is left as it is. With true a new dialog
	 * replaces the pd reference on each call. It is shown only while the activity reports itself
	 * active; otherwise it stays created but hidden.
	 */
	public void showProgress(boolean show) {
		if (show) {
			if (requestActivity != null) {
				pd = new ProgressDialog(requestActivity);
			}
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);
			if (requestActivity!=null&&requestActivity.isActive()) {
				pd.show();
			}
		}
	}


	/**
	 * dialog dismiss
	 */
	public void hideProgress() {
		// Only a dialog that is currently showing is dismissed and cleared, so one that was
		// created but never shown keeps its reference.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	public Handler getHandler() {
		return requestActivity.getHandler();
	}
}
