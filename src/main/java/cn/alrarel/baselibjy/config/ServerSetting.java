/*
 * Provides the server configuration as one lazily created shared instance, parsed from a JSON
 * string stored under the key "serverSetting" in the private SharedPreferences file named by
 * DuanAppLib.pkNameStr. newInstance hands that string to fastjson, which fills ip, project,
 * baseUrl and urls through this class's setters. If nothing is stored, it shows a toast and
 * returns null. The static webList is filled once at class load and does not depend on the stored
 * setting.
 */
package cn.alrarel.baselibjy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alibaba.fastjson.JSON;
import com.alrarel.edu.driverlib.DuanAppLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务器设置
 * 
 * 
 */
public class ServerSetting {

	private String ip;// 服务器地址，如：192.168.2.2
	private String project;// 公司、模块等名称，有规定
	private String baseUrl;// http://xxx.xxx.xxx.xxx/project/c/
	private Map<String, String> urls;// 最终请求url,map的key有规定,客户请求的主要接口
	/**
	 * The entries are relative paths with no host or baseUrl prefix, and the list is public and
	 * mutable.
	 */
	public static List<String> webList = new ArrayList<String>();
	
	static{
		
		webList.add("carriersHome/showCarriersHome");// 承运人首页
		webList.add("carriersHome/showShipHome");// 船轮首页
		webList.add("data/showSafeFile");// 安全档案
		webList.add("data/getSafetyCard");// 安全作业卡
		webList.add("data/getSafetyWarningByAgentId");// 安全警告卡
		webList.add("data/getDisposalCard");// 处理卡
		webList.add("data/showSafeCard");// 成员安全卡
		webList.add("data/getEmergencyCard");// 应急卡
		webList.add("result/goDetail");// 答题
		webList.add("data/emergencyCall");// 应急呼叫
		webList.add("getResultInThisYearPeople");// 考试结果
		webList.add("getResultInThisYear");// 考试结果
		webList.add("getResultInThisYearToMe");// 考试结果
	}

	/**
	 * Stays null until a non-empty stored setting has been parsed and is never reset afterwards,
	 * so later changes to the stored JSON are not picked up.
	 */
	private static ServerSetting instance = null;
	
	
	/**
	 * The context is used only while instance is null, to read the preferences and to show the
	 * toast.
	 */
	public static ServerSetting newInstance(Context context){
		
		if(instance == null){
			SharedPreferences preferences = context.getSharedPreferences(DuanAppLib.pkNameStr,
					Context.MODE_PRIVATE);
			String serviced = preferences.getString("serverSetting", "");
			if(MyStringUtil.isNotEmpty(serviced)){
		    	instance = JSON.parseObject(serviced, ServerSetting.class);		    	
		    }else{
		    	// instance stays null on this path, so this call returns null and the next call
		    	// reads the preferences again.
		    	Toast.makeText(context, "服务器地址出错", Toast.LENGTH_SHORT).show();
		    } 
		}
		
		return instance;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Map<String, String> getUrls() {
		return urls;
	}

	public void setUrls(Map<String, String> urls) {
		this.urls = urls;
	}
	
	
}
