/*
 * Holds the settings and state for one request made from either a RequestActivity or a
 * RequestPopup: parse type, a target class, whether to toast, a request tag, the returned string
 * and an optional spinner dialog. Each constructor sets exactly one owner and leaves the other
 * null, so the owner-specific getters suit only the owner that was set. The dialog is created at
 * construction and must be closed later through hideProgress.
 */
package cn.alrarel.baselib.util;

import android.app.ProgressDialog;
import android.os.Handler;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.activity.RequestPopup;

public class WhenData {

	private RequestActivity requestActivity;
	private RequestPopup requestPopup;

	public int getParseType() {
		return parseType;
	}

	public void setParseType(int parseType) {
		this.parseType=parseType;
	}

	/**
	 * Returns the popup typed as HandleSuccess, so RequestPopup implements that interface.
	 */
	public HandleSuccess getRequestPopupHandleSuccess(){
		return this.requestPopup;
	}
	public HandleSuccess getHandleSuccess(){
		return this.requestActivity;
	}

	public RequestActivity getRequestActivity() {
		return requestActivity;
	}

	public RequestPopup getRequestPopup(){
		return this.requestPopup;
	}

	public String getRetStr() {
		return retStr;
	}

	public void setRetStr(String retStr) {
		this.retStr = retStr;
	}


	private String retStr;
	private boolean isToast;
	
	private int parseType;
	

	public boolean isToast() {
		return isToast;
	}

	public void setToast(boolean toast) {
		isToast = toast;
	}

	/**
	 * Only the first isToast value is used, and it defaults to true when none is passed. For
	 * example, new WhenData(act, t, cls, 1) toasts and opens a spinner at once.
	 */
	public WhenData(RequestActivity requestActivity, int type,
			Class cls, int hasProgress, boolean... isToast) {
		this.requestActivity = requestActivity;
		this.parseType = type;
		this.cls = cls;
		if (isToast == null || isToast.length == 0) {
			this.isToast = true;
		} else {
			this.isToast = isToast[0];
		}
		showProgress(hasProgress);
	}

	public WhenData(RequestPopup requestPopup, int type,
					Class cls, int hasProgress, boolean... isToast) {
		this.requestPopup = requestPopup;
		this.parseType = type;
		this.cls = cls;
		if (isToast == null || isToast.length == 0) {
			this.isToast = true;
		} else {
			this.isToast = isToast[0];
		}
		showPopupProgress(hasProgress);
	}


	public Class getCls() {
		return cls;
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}

	private Class cls;
	private ProgressDialog pd;
	private String whichRequest;


	public String getWhichRequest() {
		return whichRequest;
	}

	public void setWhichRequest(String whichRequest) {
		this.whichRequest = whichRequest;
	}

	/**
	 * Does nothing unless hasProgress is exactly 1. The dialog is shown only while the activity is
	 * non-null and reports itself active.
	 */
	public void showProgress(int hasProgress) {
		if (hasProgress == 1) {
			pd = new ProgressDialog(requestActivity);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);

			if(requestActivity != null && requestActivity.isActive()){
				pd.show();
			}else if(requestActivity != null && requestActivity.isActive()){
				pd.show();
			}
		}
	}

	public void showPopupProgress(int hasProgress) {
		if (hasProgress == 1) {
			// The popup is passed as the dialog's Context, so RequestPopup is a Context subtype.
			pd = new ProgressDialog(requestPopup);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);

			if(requestActivity != null && requestActivity.isActive()){
				pd.show();
			}else if(requestActivity != null && requestActivity.isActive()){
				pd.show();
			}
		}
	}

	/**
	 * Does nothing if the dialog was never shown, and then pd keeps its reference.
	 */
	public void hideProgress() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	
	/**
	 * Reads the activity's handler and needs the activity constructor.
	 */
	public Handler getHandler() {
		return requestActivity.getHandler();
	}
	public Handler getRequestPopupHandler(){
		return requestPopup.getRequestPopupHandler();
	}
	

}
